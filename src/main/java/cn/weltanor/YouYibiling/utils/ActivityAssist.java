package cn.weltanor.YouYibiling.utils;

import android.app.Activity;

/**
 * 即 {@link KeyboardHeightFixer}：软键盘弹出时按可见高度调整内容布局
 */
public class ActivityAssist {

    /**
     * Only forwards to KeyboardHeightFixer.assistActivity, so both entry points behave the same.
     */
    public static void assistActivity(Activity activity) {
        KeyboardHeightFixer.assistActivity(activity);
    }
}
