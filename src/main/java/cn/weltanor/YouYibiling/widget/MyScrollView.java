package cn.weltanor.YouYibiling.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滚动时告诉监听者是否已滚到底部
 */
public class MyScrollView extends ScrollView {

    private OnBottomListener bottomListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBottomListener(OnBottomListener listener) {
        this.bottomListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (bottomListener != null && getChildCount() > 0) {
            View child = getChildAt(0);
            // Reported on every scroll change, true or false. Example: child 2000px, view 800px,
            // scrollY 1200 gives 2000 ≥ 2000, so true.
            bottomListener.onBottom(t + getHeight() >= child.getMeasuredHeight());
        }
    }

    public interface OnBottomListener {
        void onBottom(boolean isBottom);
    }
}
