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
