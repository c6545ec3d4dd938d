package cn.weltanor.YouYibiling.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weltanor.YouYibiling.R;

/**
 * 加载界面控制类
 */

public class LoadingView{
    Context context;
    ViewGroup parent;
    RelativeLayout loadingLayout;

    public LoadingView(Context context, ViewGroup parent) {
        this.context = context;
        this.parent = parent;
    }

    /**
     * Inflates the layout only when loadingLayout is still null and attaches it only when it is not
     * already attached, so repeated calls never stack a second copy.
     */
    public void show() {
        if (loadingLayout == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            loadingLayout = (RelativeLayout) inflater.inflate(R.layout.loadinglayout, parent, false);
        }
        if (loadingLayout.getParent() == null) {
            parent.addView(loadingLayout);
        }
    }

    public void hide() {
        if (loadingLayout != null) {
            parent.removeView(loadingLayout);
        }
    }

    /**
     * Needs show() to have run first, because loadingLayout is created there.
     */
    public void setMessage(String msg) {
        TextView textView = (TextView) loadingLayout.findViewById(R.id.loading_text);
        textView.setText(msg);
    }

}
