package cn.weltanor.YouYibiling.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.weltanor.YouYibiling.R;

/**
 * 搜索没有结果时列表显示的一行提示
 */
public class EmptyResultAdapter extends BaseAdapter {
    private Context context;

    public EmptyResultAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // There is always exactly one row, the hint.
        return 1;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public boolean isEnabled(int position) {
        // The hint row cannot be clicked or selected.
        return false;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The text never changes, so a recycled view is returned as it is.
        if (view == null) {
            TextView text = new TextView(context);
            // 16 dp is converted to pixels. At density 2.0 that is 32 px.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            text.setGravity(Gravity.CENTER);
            text.setText(R.string.search_no_result);
            view = text;
        }
        return view;
    }
}
