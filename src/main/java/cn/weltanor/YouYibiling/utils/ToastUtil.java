package cn.weltanor.YouYibiling.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Always uses LENGTH_SHORT, and text is shown as given.
 */
public class ToastUtil {

    /**
     * context 为 null（如 Fragment 已脱离页面）时不显示
     */
    public static void showToast(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
