package cn.weltanor.YouYibiling.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 帖子里的图片九宫格：高度撑开不滚动；点在格子以外的空白处时回调 OnTouchBlankPositionListener
 */
public class MyGridView extends GridView {

    private OnTouchBlankPositionListener blankListener;

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Same full-height measure as the list views: every cell is laid out, and the grid never
        // scrolls by itself.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
        this.blankListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only on ACTION_UP, and only when a listener is set and the grid is enabled.
        if (blankListener != null && isEnabled() && ev.getActionMasked() == MotionEvent.ACTION_UP) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (position == INVALID_POSITION) {
                // super still gets the UP event to finish its touch state before the listener
                // runs, and the event is then reported as consumed.
                super.onTouchEvent(ev);
                blankListener.onTouchBlankPosition(position);
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    public interface OnTouchBlankPositionListener {
        /**
         * @param touchedPosition 空白处为 INVALID_POSITION（-1）
         */
        void onTouchBlankPosition(int touchedPosition);
    }
}
