package cn.weltanor.base.yybl.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 调试相关工具
 */
public class LogUtils {

    /**
     * 是否为调试包（android:debuggable）
     */
    public static boolean isApkDebugable(Context context) {
        // Reads the installed package's debuggable flag, so it follows the manifest, not the Java
        // build constants.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
