/*
 * Registers the app id with the WeChat SDK each time this receiver gets a broadcast, creating a
 * new API handle for every call.
 */
package cn.weltanor.YouYibiling.tenpay.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 将该app id 注册到微信
        WXAPIFactory.createWXAPI(context, null).registerApp("YOUR_WECHAT_APP_ID");
    }
}
