package cn.weltanor.YouYibiling;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储：在某个键（如订单号）下记下一个值，保存在应用的 SharedPreferences 里
 */
public class LocalStore {

    private static LocalStore instance;

    public static synchronized LocalStore getInstance() {
        if (instance == null) {
            instance = new LocalStore();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return YouYibilingApplication.a().getSharedPreferences("local_store", Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
