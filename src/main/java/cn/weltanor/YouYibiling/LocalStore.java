package cn.weltanor.YouYibiling;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import cn.weltanor.YouYibiling.utils.ChatMessageUtil;
import cn.weltanor.base.yybl.EaseConstant;

import com.easemob.chat.EMMessage;

/**
 * 订单消息：下单后给医生发一条带订单号的聊天消息（会话里留存），并告诉用户已提交；
 * 本地存储：在某个键（如订单号）下记下一个值，保存在应用的 SharedPreferences 里
 */
public class LocalStore {

    /** 订单消息的类型（推送） */
    public enum orderTypes {
        sendOrder(EaseConstant.MESSAGE_ATTR_EXTEND_TYPE_ORDER);

        private final int type;

        orderTypes(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /** 订单消息的类型（会话留存） */
    public enum MessageType {
        /**
         * Holds the same value as orderTypes.sendOrder; notifyOrderCancelled uses this one.
         */
        sendOrder(EaseConstant.MESSAGE_ATTR_EXTEND_TYPE_ORDER);

        private final int value;

        MessageType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private static LocalStore instance;

    /**
     * Lazy singleton with no state of its own; synchronized so concurrent first calls share one
     * instance.
     */
    public static synchronized LocalStore getInstance() {
        if (instance == null) {
            instance = new LocalStore();
        }
        return instance;
    }

    /** Tells the user the order went out (title) and sends the doctor the order message. */
    public void sendPushMessage(String title, String message, String orderNo, String toUser, int type) {
        // Toast.makeText needs a thread with a Looper, so call this from the main thread.
        Toast.makeText(YouYibilingApplication.a(), title, Toast.LENGTH_SHORT).show();
        saveMessage(title, message, orderNo, toUser, type);
    }

    /** The order message in the doctor's conversation: the text, with its order number and extend type. */
    public void saveMessage(String title, String message, String orderNo, String toUser, int type) {
        // A null recipient sends nothing and reports nothing.
        if (toUser == null) {
            return;
        }
        EMMessage msg = EMMessage.createTxtSendMessage(message, toUser);
        msg.setAttribute(EaseConstant.MESSAGE_ATTR_EXTEND_TYPE, type);
        msg.setAttribute(EaseConstant.MESSAGE_ATTR_ORDER_NUM, orderNo);
        ChatMessageUtil.sendMessage(msg, EaseConstant.CHATTYPE_SINGLE);
    }

    /**
     * Looked up on each call; Android returns the same cached instance for the same name.
     */
    private SharedPreferences prefs() {
        return YouYibilingApplication.a().getSharedPreferences("local_store", Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // apply() writes to disk in the background, but the new value is readable at once.
        prefs().edit().putString(key, value).apply();
    }

    /** Tells the doctor (toUser) in the chat that the patient cancelled the order orderNo. */
    public void notifyOrderCancelled(String orderNo, String toUser) {
        // Carries the same extend type as a placed order, so only the text and order number mark
        // it as a cancellation.
        saveMessage("订单已取消", "我取消了订单（订单号：" + orderNo + "）", orderNo, toUser, MessageType.sendOrder.getValue());
    }
}
