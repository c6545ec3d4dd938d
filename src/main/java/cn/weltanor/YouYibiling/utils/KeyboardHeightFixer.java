/*
 * Keeps the activity's root content view as tall as the visible part of the window, so the layout
 * shrinks when the soft keyboard covers part of it. assistActivity builds an instance that stays
 * alive through its global-layout listener. It must be called after the content view is set,
 * because the constructor takes child 0 of android.R.id.content. On each layout pass, the visible
 * height is compared with the last one applied; if it changed, the content height is set and a
 * layout is requested.
 */
package cn.weltanor.YouYibiling.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import cn.weltanor.base.yybl.utils.MeasureUtil;

/** 修复软件盘显示时候的布局
 */
public class KeyboardHeightFixer {
    private Activity activity;
    private View contentView;
    private int usableHeight;
    private FrameLayout.LayoutParams contentParams;

    public static void assistActivity(Activity activity ){
        new KeyboardHeightFixer(activity);
    }

    private KeyboardHeightFixer(Activity activity ){
        this.activity = activity;
        FrameLayout content = (FrameLayout)activity.findViewById(android.R.id.content);
        contentView = content .getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        adjustContentHeight();
                    }
                });
        contentParams = (FrameLayout.LayoutParams) contentView
                .getLayoutParams(); // 取 放入容器中的布局的参数

    }



    private void adjustContentHeight() {
        // 获取界面中测量可见部分的高度，及最终显示的的区域
        int visibleHeight = getVisibleHeight();
        // usableHeight starts at 0, so the first pass always applies a height.
        if (visibleHeight != usableHeight) {
            int totalHeight = contentView.getRootView().getHeight();// 获取界面占用的高度
            int heightDifference = totalHeight - visibleHeight; // 实际区域与最终可见区域的差值
            if (heightDifference > (totalHeight / 4)) {// 软件盘已弹出
                // totalHeight minus heightDifference is the visible height. For example, a root of
                // 1920 and a visible height of 1100 give a difference of 820, which is above 480,
                // and a height of 1100.
                contentParams.height = totalHeight - heightDifference;
            } else {
                contentParams.height = totalHeight - heightDifference;
            }
            contentView.requestLayout();
            usableHeight = visibleHeight;
        }
    }

    /**
     *  得到最终显示的区域尺寸
     */
    private int getVisibleHeight() {
        Rect visibleRect = new Rect();
        contentView.getWindowVisibleDisplayFrame(visibleRect);
        int statusBarHeight = MeasureUtil.getStatusBarHeight(activity);
        // For example, a frame top of 72, a bottom of 1100 and a status bar of 72 give 1100.
        return visibleRect.bottom - visibleRect.top + statusBarHeight ;

    }
}
