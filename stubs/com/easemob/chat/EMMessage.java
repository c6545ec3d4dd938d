// Stand-in for the chat SDK's chat message: type, direction, sender and receiver, body and extra attributes.
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage implements Parcelable {

    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    public enum Status {
        CREATE, SUCCESS, FAIL
    }

    public Direct direct;
    public Status status = Status.CREATE;
    /** Set once the read receipt of a received message went back to its sender. */
    public boolean isAcked;

    private final Type type;
    private ChatType chatType = ChatType.Chat;
    private String msgId;
    private String from;
    private String to;
    private long msgTime;
    private MessageBody body;
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        msgId = UUID.randomUUID().toString();
        msgTime = System.currentTimeMillis();
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, Direct.SEND);
    }

    /** A message that came from someone else; EMChatManager.receiveMessage delivers it. */
    public static EMMessage createReceiveMessage(Type type) {
        return new EMMessage(type, Direct.RECEIVE);
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage message = createSendMessage(Type.TXT);
        message.addBody(new TextMessageBody(content));
        message.setReceipt(to);
        return message;
    }

    /**
     * sendOriginalImage is ignored and the file is used as is; the SDK sends a compressed copy
     * unless it is true.
     */
    public static EMMessage createImageSendMessage(String imagePath, boolean sendOriginalImage, String to) {
        EMMessage message = createSendMessage(Type.IMAGE);
        message.addBody(new ImageMessageBody(new File(imagePath)));
        message.setReceipt(to);
        return message;
    }

    public static EMMessage createVoiceSendMessage(String voicePath, int length, String to) {
        EMMessage message = createSendMessage(Type.VOICE);
        message.addBody(new VoiceMessageBody(new File(voicePath), length));
        message.setReceipt(to);
        return message;
    }

    public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int length, String to) {
        EMMessage message = createSendMessage(Type.VIDEO);
        message.addBody(new VideoMessageBody(new File(videoPath), thumbPath, length));
        message.setReceipt(to);
        return message;
    }

    public static EMMessage createFileSendMessage(String filePath, String to) {
        EMMessage message = createSendMessage(Type.FILE);
        message.addBody(new NormalFileMessageBody(new File(filePath)));
        message.setReceipt(to);
        return message;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    /** The receiver: a user name, or the group id of a group message. */
    public void setReceipt(String to) {
        this.to = to;
    }

    public MessageBody getBody() {
        return body;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public boolean isAcked() {
        return isAcked;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, boolean value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, int value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, JSONArray value) {
        attributes.put(name, value);
    }

    public String getStringAttribute(String name) throws EaseMobException {
        Object value = attributes.get(name);
        if (value == null) {
            throw new EaseMobException("attribute " + name + " not found");
        }
        return value.toString();
    }

    public String getStringAttribute(String name, String defaultValue) {
        Object value = attributes.get(name);
        return value == null ? defaultValue : value.toString();
    }

    public int getIntAttribute(String name, int defaultValue) {
        Object value = attributes.get(name);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        Object value = attributes.get(name);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(type.name());
        out.writeString(direct.name());
        out.writeString(status.name());
        out.writeString(chatType.name());
        out.writeInt(isAcked ? 1 : 0);
        out.writeString(msgId);
        out.writeString(from);
        out.writeString(to);
        out.writeLong(msgTime);
        out.writeParcelable(body, flags);
        out.writeInt(attributes.size());
        for (Map.Entry<String, Object> attribute : attributes.entrySet()) {
            out.writeString(attribute.getKey());
            // A JSON array has no parcel form of its own: it travels as its text
            boolean json = attribute.getValue() instanceof JSONArray;
            out.writeInt(json ? 1 : 0);
            out.writeValue(json ? attribute.getValue().toString() : attribute.getValue());
        }
    }

    public static final Parcelable.Creator<EMMessage> CREATOR = new Parcelable.Creator<EMMessage>() {
        public EMMessage createFromParcel(Parcel in) {
            EMMessage message = new EMMessage(Type.valueOf(in.readString()), Direct.valueOf(in.readString()));
            message.status = Status.valueOf(in.readString());
            message.chatType = ChatType.valueOf(in.readString());
            message.isAcked = in.readInt() == 1;
            message.msgId = in.readString();
            message.from = in.readString();
            message.to = in.readString();
            message.msgTime = in.readLong();
            message.body = in.readParcelable(MessageBody.class.getClassLoader());
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                String name = in.readString();
                boolean json = in.readInt() == 1;
                Object value = in.readValue(EMMessage.class.getClassLoader());
                if (json) {
                    try {
                        value = new JSONArray((String) value);
                    } catch (JSONException e) {
                        continue;
                    }
                }
                message.attributes.put(name, value);
            }
            return message;
        }

        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
