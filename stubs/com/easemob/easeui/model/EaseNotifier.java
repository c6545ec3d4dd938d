// Stands in for EaseUI's EaseNotifier (com.easemob.easeui.model), which posts new-message notices.
package com.easemob.easeui.model;

import android.app.NotificationManager;
import android.content.Context;

/**
 * EaseUI creates one during init and hands it the application context; it keeps the context and
 * the system notification service for the notices it posts.
 */
public class EaseNotifier {
    protected Context appContext;
    protected NotificationManager notificationManager;

    /**
     * Keeps only these two, unlike EaseUI, which also takes the package name and audio and
     * vibration services here.
     */
    public EaseNotifier init(Context context) {
        appContext = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return this;
    }
}
