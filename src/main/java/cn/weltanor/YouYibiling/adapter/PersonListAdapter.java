package cn.weltanor.YouYibiling.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.utils.GlideCircleTransform;

import com.bumptech.glide.Glide;
import com.easemob.easeui.YouYibilingConstant;

import java.util.List;
import java.util.Map;

/**
 * 人员列表：每一项是 "avatar"（照片id）与 "usernickname"（昵称）
 */
public class PersonListAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> items;

    public PersonListAdapter(Context context, List<Map<String, Object>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Every field is set on each call, so a recycled row keeps nothing from its previous
            // item.
            view = LayoutInflater.from(context).inflate(R.layout.focusme_item, parent, false);
        }
        Map<String, Object> item = items.get(position);
        ((TextView) view.findViewById(R.id.tv_username)).setText(String.valueOf(item.get("usernickname")));
        // The photo id is appended to DOWNLOAD_PHOTO as it is, with no check.
        Glide.with(context).load(YouYibilingConstant.DOWNLOAD_PHOTO + item.get("avatar"))
                .transform(new GlideCircleTransform(context))
                .placeholder(R.drawable.user_default_avatar)
                .into((ImageView) view.findViewById(R.id.iv_avatar));
        // The doctor badge is never shown here. INVISIBLE keeps its space, so names stay aligned.
        view.findViewById(R.id.icon_doctor).setVisibility(View.INVISIBLE);
        return view;
    }
}
