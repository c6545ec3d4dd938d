// Stand-in for ShareSDK's platform: sign-in through the platform's app on the phone (a sign-in service, here a plain stand-in that accepts its one account) and sharing (accepted).
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public abstract class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private static final List<ShareParams> SHARED = new ArrayList<ShareParams>();

    /** What was shared from this phone, oldest first, each with its platform's name under "platform". */
    public static List<ShareParams> shared() {
        synchronized (SHARED) {
            return new ArrayList<ShareParams>(SHARED);
        }
    }

    private final Context context;
    private final PlatformDb db;
    private PlatformActionListener listener;

    protected Platform(Context context) {
        this.context = context;
        this.db = new PlatformDb(context, getName());
    }

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * This stub ignores the flag. In ShareSDK, true turns off sign-in through the platform's app,
     * so sign-in goes through a web page instead.
     */
    public void SSOSetting(boolean disabled) {
    }

    public boolean isAuthValid() {
        return db.isValid();
    }

    /** Forgets this app's authorization; the account signed in to the platform's app stays. */
    public void removeAccount(boolean removeCookie) {
        // This stub ignores removeCookie. In ShareSDK, true also clears the platform's web sign-in
        // cookies.
        db.removeAccount();
    }

    public void authorize() {
        signIn();
        if (listener != null) {
            listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
        }
    }

    /** Authorizes when need be, then reports the user's profile as the platform gives it. */
    public void showUser(String account) {
        signIn();
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("openid", db.get("openid"));
        res.put("nickname", db.getUserName());
        if (listener != null) {
            listener.onComplete(this, ACTION_USER_INFOR, res);
        }
    }

    /**
     * This stub always completes. ShareSDK reports a failed share through onError.
     */
    public void share(ShareParams params) {
        params.put("platform", getName());
        synchronized (SHARED) {
            SHARED.add(params);
        }
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    /**
     * The platform's app on this phone is signed in with one account of its own, made on first use:
     * each sign-in gives this app that account's open id and its token.
     */
    private void signIn() {
        if (db.isValid()) {
            return;
        }
        SharedPreferences account = context.getSharedPreferences("sharesdk_account_" + getName(), Context.MODE_PRIVATE);
        if (account.getString("openid", null) == null) {
            String id = UUID.randomUUID().toString().replace("-", "");
            account.edit().putString("openid", id).putString("token", UUID.randomUUID().toString())
                    .putString("nickname", getName() + "用户" + id.substring(0, 4)).commit();
        }
        db.put("openid", account.getString("openid", null));
        db.put("userID", account.getString("openid", null));
        db.put("token", account.getString("token", null));
        db.put("nickname", account.getString("nickname", null));
    }

    /** What a share sends: kept as given. */
    public static class ShareParams extends HashMap<String, Object> {

        public void setTitle(String title) {
            put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            put("url", url);
        }

        public void setComment(String comment) {
            put("comment", comment);
        }

        public void setSite(String site) {
            put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            put("siteUrl", siteUrl);
        }

        public void setShareType(int shareType) {
            put("shareType", shareType);
        }
    }
}
