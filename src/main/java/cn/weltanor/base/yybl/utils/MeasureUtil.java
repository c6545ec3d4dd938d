package cn.weltanor.base.yybl.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * 屏幕和尺寸换算
 */
public class MeasureUtil {

    public static int dip2px(Context context, float dip) {
        // Same rounding as DipToPx, but takes fractional dp: 1.5 dp at density 2 gives 3.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 屏幕宽高（像素）
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * 状态栏高度，取系统的 status_bar_height，没有时为 0
     */
    public static int getStatusBarHeight(Activity activity) {
        // Looked up by name; an id of 0 means the platform has no such dimen, and 0 is returned.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }
}
