package cn.weltanor.YouYibiling.utils;

import cn.weltanor.base.yybl.EaseConstant;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

/**
 * 发送聊天消息（callBack 可为 null）：chatType 用 EaseConstant.CHATTYPE_*（1 单聊，2 群聊，3 聊天室）
 */
public class ChatMessageUtil {

    /**
     * Any chatType other than group or chat room leaves the message's chat type as it was.
     */
    public static void sendMessageWithCallback(EMMessage message, int chatType, EMCallBack callBack) {
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == EaseConstant.CHATTYPE_CHATROOM) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        EMChatManager.getInstance().sendMessage(message, callBack);
    }

    /**
     * sendMessage and sendMessage2 are identical; both send without a callback.
     */
    public static void sendMessage(EMMessage message, int chatType) {
        sendMessageWithCallback(message, chatType, null);
    }

    public static void sendMessage2(EMMessage message, int chatType) {
        sendMessageWithCallback(message, chatType, null);
    }
}
