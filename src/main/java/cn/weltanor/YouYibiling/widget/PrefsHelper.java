package cn.weltanor.YouYibiling.widget;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 存到应用默认的 SharedPreferences
 */
public class PrefsHelper {

    public static void putString(Context context, String key, String value) {
        // apply() writes to disk asynchronously; the new value is readable in memory at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
