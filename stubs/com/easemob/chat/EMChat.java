// Stand-in for the chat SDK's entry point: started once with the app's context; its log upload is a service that can't be had here.
package com.easemob.chat;

import android.content.Context;

import com.easemob.EMCallBack;

public class EMChat {

    private static EMChat instance;

    private Context appContext;

    public static synchronized EMChat getInstance() {
        if (instance == null) {
            instance = new EMChat();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        // like the SDK, a user signed in before the app was closed stays signed in
        EMChatManager.getInstance().restoreUser(signIns().getString("user", null));
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }

    /** Keeps the signed-in user over restarts, as the SDK does; null forgets it. */
    synchronized void keepSignIn(String user) {
        if (appContext != null) {
            signIns().edit().putString("user", user).commit();
        }
    }

    private android.content.SharedPreferences signIns() {
        return appContext.getSharedPreferences("chat_sdk", Context.MODE_PRIVATE);
    }

    /** The log service accepts the log of a started SDK with a signed-in user. */
    public void uploadLog(EMCallBack callback) {
        if (appContext == null) {
            callback.onError(EMChatManager.ERROR_NOT_READY, "chat SDK not started");
        } else if (EMChatManager.getInstance().getCurrentUser() == null) {
            callback.onError(EMChatManager.ERROR_NOT_LOGGED_IN, "not logged in");
        } else {
            callback.onSuccess();
        }
    }
}
