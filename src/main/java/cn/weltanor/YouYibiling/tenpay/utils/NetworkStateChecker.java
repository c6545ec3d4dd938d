/*
 * Checks connectivity and reports whether the device is on Wi-Fi alone. checkNetwork stores the
 * ConnectivityManager in a static field. If no network is active, it shows a dialog that can open
 * the system Wi-Fi settings and returns false. Otherwise it returns the result of
 * isOnlyWifiConnected, which reads the same static field and so depends on checkNetwork having run
 * first.
 */
package cn.weltanor.YouYibiling.tenpay.utils;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Build;
import android.provider.Settings;

public class NetworkStateChecker {

    /**
     * Shared by both checks and reassigned on every checkNetwork call.
     */
    static ConnectivityManager connectivityManager;

    public static boolean checkNetwork(final Context context) {

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network info means no connection at all; isAvailable returning false
        // covers a network that exists but cannot be used.
        if (connectivityManager.getActiveNetworkInfo() == null ||
                !connectivityManager.getActiveNetworkInfo().isAvailable()) {
            showNetworkDialog(context);
            return false;
        }

        // A working connection still yields false here when mobile data is connected or
        // connecting, even if Wi-Fi is up as well.
        return isOnlyWifiConnected(context);

    }

    /**
     * 网络未连接时，调用设置方法
     */
    private static void showNetworkDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("网络提示信息");
        builder.setMessage("网络不可用，如果继续，请先设置网络！");
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = null;
                // API levels above 10 use the public Wi-Fi settings action; older levels open the
                // Settings app's wireless screen through an explicit component.
                if (Build.VERSION.SDK_INT > 10) {
                    intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                } else {
                    intent = new Intent();
                    ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                    intent.setComponent(component);
                    intent.setAction("android.intent.action.VIEW");
                }

                context.startActivity(intent);
            }

        });
        // The cancel button has no extra work to do, so pressing it just closes the dialog.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create();
        builder.show();
    }

    /**
     * 判断是否仅通过wifi连接（移动网络未连接）
     */
    private static boolean isOnlyWifiConnected(Context context) {
        // getNetworkInfo() can return null on a device with no mobile radio, so mobile data
        // is then treated as disconnected.
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        State gprs = mobileInfo == null ? State.DISCONNECTED : mobileInfo.getState();
        State wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

        // For example, Wi-Fi CONNECTED with mobile DISCONNECTED gives true, and Wi-Fi CONNECTED
        // with mobile CONNECTING gives false.
        return gprs != State.CONNECTED && gprs != State.CONNECTING
                && (wifi == State.CONNECTED || wifi == State.CONNECTING);
    }
}
