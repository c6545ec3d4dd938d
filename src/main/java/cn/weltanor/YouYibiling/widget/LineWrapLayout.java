package cn.weltanor.YouYibiling.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的布局：子控件从左到右排列，一行放不下时换到下一行；每行至少 cellHeight（dp）高
 */
public class LineWrapLayout extends ViewGroup {

    /**
     * cellHeight is in px after conversion from dp. It defaults to 0, in which case each line is
     * as tall as its tallest child.
     */
    private int cellHeight;
    private int spacing;

    public LineWrapLayout(Context context) {
        this(context, null);
    }

    public LineWrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 8dp spacing is used both between items in a row and between rows.
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setCellHeight(int cellHeight) {
        this.cellHeight = (int) (cellHeight * getResources().getDisplayMetrics().density);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The x > 0 check puts a child wider than the row alone on its own line rather than
            // leaving an empty line before it. The spacing after the previous item counts toward
            // the wrap test. Example: width 300, 100px children, 24px spacing: 0 + 100 fits, then
            // 124 + 100 fits, then 248 + 100 exceeds 300, so only two children fit per row.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, Math.max(cellHeight, child.getMeasuredHeight()));
        }
        setMeasuredDimension(width, resolveSize(y + lineHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Must follow exactly the same wrap rules as onMeasure, or children are placed outside
            // the height that was measured.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            // Children are top-aligned within their line.
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, Math.max(cellHeight, child.getMeasuredHeight()));
        }
    }
}
