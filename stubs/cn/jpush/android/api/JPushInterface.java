// Stands in for JPush, the push service: keeps this device's alias, tags and stopped state, and delivers a pushed message to the app's receivers as JPush's broadcasts do.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * {@link #push} is the service's side: a message sent to an alias (null: to every device) reaches
 * this device when its alias matches and push is not stopped, as a NOTIFICATION_RECEIVED broadcast
 * with the alert, the extras JSON and a message id; {@link #open} is the user tapping that
 * notification (NOTIFICATION_OPENED, same extras).
 */
public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    private static boolean stopped;
    private static String alias;
    private static Set<String> tags = new HashSet<String>();
    private static int nextMsgId = 1;
    private static final Map<String, Intent> shown = new HashMap<String, Intent>();

    public static synchronized void stopPush(Context context) {
        stopped = true;
    }

    public static synchronized void resumePush(Context context) {
        stopped = false;
    }

    public static synchronized boolean isPushStopped(Context context) {
        return stopped;
    }

    /**
     * Empty in this stub. JPush uses onResume and onPause to count app use for its statistics.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
        setAliasAndTags(context, alias, tags, null);
    }

    /** Sets them for this device; the callback hears code 0 on the main thread. */
    public static void setAliasAndTags(Context context, final String newAlias, final Set<String> newTags, final TagAliasCallback callback) {
        synchronized (JPushInterface.class) {
            alias = newAlias;
            tags = newTags == null ? new HashSet<String>() : new HashSet<String>(newTags);
        }
        // This stub always reports code 0. JPush reports a non-zero code when the request fails.
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, newAlias, newTags);
                }
            });
        }
    }

    public static synchronized String getAlias() {
        return alias;
    }

    public static synchronized Set<String> getTags() {
        return new HashSet<String>(tags);
    }

    /**
     * Sends a notification to the devices with this alias (null: all); returns its message id, or
     * null when this device does not get it.
     */
    public static String push(Context context, String toAlias, String alert, String extrasJson) {
        Intent intent;
        synchronized (JPushInterface.class) {
            if (stopped || (toAlias != null && !toAlias.equals(alias))) {
                return null;
            }
            String msgId = String.valueOf(nextMsgId++);
            intent = new Intent(ACTION_NOTIFICATION_RECEIVED);
            intent.putExtra(EXTRA_MSG_ID, msgId);
            intent.putExtra(EXTRA_ALERT, alert);
            if (extrasJson != null) {
                intent.putExtra(EXTRA_EXTRA, extrasJson);
            }
            shown.put(msgId, intent);
        }
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        return intent.getStringExtra(EXTRA_MSG_ID);
    }

    /** The user taps the notification with this message id. */
    public static void open(Context context, String msgId) {
        Intent received;
        synchronized (JPushInterface.class) {
            received = shown.remove(msgId);
        }
        if (received != null) {
            Intent intent = new Intent(received).setAction(ACTION_NOTIFICATION_OPENED);
            context.sendBroadcast(intent);
        }
    }
}
