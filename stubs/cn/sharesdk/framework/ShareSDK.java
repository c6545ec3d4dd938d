// Stand-in for ShareSDK's entry point (share and WeChat/QQ sign-in, a service that can't be had here): hands out the platforms by name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    private static Context context;

    public static synchronized void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** The platform of that name (Wechat.NAME, QQ.NAME, ...); null for a name it doesn't know. */
    public static synchronized Platform getPlatform(String name) {
        Context ctx = context != null ? context : currentApplication();
        if (Wechat.NAME.equals(name)) {
            return new Wechat(ctx);
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments(ctx);
        } else if (WechatFavorite.NAME.equals(name)) {
            return new WechatFavorite(ctx);
        } else if (QQ.NAME.equals(name)) {
            return new QQ(ctx);
        } else if (QZone.NAME.equals(name)) {
            return new QZone(ctx);
        } else if (ShortMessage.NAME.equals(name)) {
            return new ShortMessage(ctx);
        }
        // This stub knows only these six platforms. ShareSDK also offers others, such as Sina
        // Weibo.
        return null;
    }

    /** Like the SDK, works without initSDK: it finds the app's context itself. */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("ShareSDK: no application context", e);
        }
    }
}
