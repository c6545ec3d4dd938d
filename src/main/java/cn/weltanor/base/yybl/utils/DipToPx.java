package cn.weltanor.base.yybl.utils;

import android.content.Context;

/**
 * dp 转像素，四舍五入
 */
public class DipToPx {

    public static int dipToPx(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5, which
        // becomes 5.
        return (int) (dip * density + 0.5f);
    }
}
