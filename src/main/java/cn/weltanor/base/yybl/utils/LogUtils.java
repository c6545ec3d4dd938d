package cn.weltanor.base.yybl.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class LogUtils {

    /**
     * 是否为 debug 包（清单或构建里 debuggable=true）
     */
    public static boolean isApkDebugable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }
}
