package cn.weltanor.YouYibiling.utils;

import android.content.Context;
import android.os.Build;

/**
 * 设备检测：模拟器返回 false
 */
public class DeviceCheck {

    public static boolean check(Context context) {
        // Null Build fields become "" so the checks below cannot throw. Returns true unless one of
        // the emulator markers matches.
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        String hardware = Build.HARDWARE == null ? "" : Build.HARDWARE;
        boolean emulator = fingerprint.startsWith("generic")
                || fingerprint.contains("emulator")
                || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || hardware.equals("goldfish")
                || hardware.equals("ranchu");
        return !emulator;
    }
}
