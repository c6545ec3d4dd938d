/*
 * Builds and immediately shows a share dialog: a grid of six share targets, each an icon with a
 * label, plus a cancel area. Callers attach their own handlers for grid item clicks and for the
 * cancel area, and close the dialog through dismiss().
 */
package cn.weltanor.YouYibiling.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import cn.weltanor.YouYibiling.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDialog {
    private AlertDialog dialog;
    private GridView gridView;
    private RelativeLayout cancelView;
    private Context context;
    private SimpleAdapter adapter;

    /**
     * Icons paired by index with itemNames; both arrays must keep the same length, because the
     * loop below reads itemNames at every index of this array.
     */
    private int[] iconIds = {R.drawable.ssdk_oks_logo_shortmessage,
            R.drawable.ssdk_oks_logo_qq,
            R.drawable.ssdk_oks_logo_qzone,
            R.drawable.ssdk_oks_logo_wechat,
            R.drawable.ssdk_oks_logo_wechatmoments,
            R.drawable.ssdk_oks_logo_wechatfavorite};

    private String[] itemNames = {"信息", "QQ", "QQ空间", "微信好友", "微信朋友圈", "微信收藏"};

    public ShareDialog(Context context) {
        this.context = context;

        dialog = new AlertDialog.Builder(context).create();
        // Shown before setting the layout so it replaces the content AlertDialog installs on first
        // show; the lookups that follow need that layout in place.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.share_dialog);

        gridView = (GridView) window.findViewById(R.id.share_gridView);
        cancelView = (RelativeLayout) window.findViewById(R.id.share_cancel);

        List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < iconIds.length; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            // SimpleAdapter binds the ItemImage value to imageView1 and ItemText to textView1 in
            // each grid cell.
            item.put("ItemImage", iconIds[i]);
            item.put("ItemText", itemNames[i]);
            data_list.add(item);
        }

        //构建adapter
        adapter = new SimpleAdapter(context, data_list,
                R.layout.share_item,
                new String[]{"ItemImage", "ItemText"},
                new int[]{R.id.imageView1, R.id.textView1});

        gridView.setAdapter(adapter);

    }


    public void setCancelListener(View.OnClickListener listener) {
        // Only the caller's listener reacts to the cancel area; nothing here closes the dialog on
        // its own.
        cancelView.setOnClickListener(listener);
    }

    /**
     * The listener receives the grid position, which matches the index into iconIds and itemNames.
     */
    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        gridView.setOnItemClickListener(listener);
    }

    public void dismiss() {
        dialog.dismiss();
    }


}
