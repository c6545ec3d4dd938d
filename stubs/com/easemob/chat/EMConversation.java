// Stand-in for the chat SDK's conversation: the messages with one user or group, and its unread count.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final String username;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int unreadMsgCount;

    EMConversation(String username) {
        this.username = username;
    }

    /** Adds the message unless a message with its id is already held. */
    public synchronized void addMessage(EMMessage message) {
        for (EMMessage held : messages) {
            if (held.getMsgId().equals(message.getMsgId())) {
                return;
            }
        }
        messages.add(message);
    }

    synchronized void receive(EMMessage message) {
        int before = messages.size();
        addMessage(message);
        if (messages.size() > before) {
            unreadMsgCount++;
        }
    }

    synchronized EMMessage getMessage(String msgId) {
        for (EMMessage held : messages) {
            if (held.getMsgId().equals(msgId)) {
                return held;
            }
        }
        return null;
    }

    public synchronized void removeMessage(String msgId) {
        EMMessage held = getMessage(msgId);
        if (held != null) {
            messages.remove(held);
        }
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    public synchronized int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public synchronized void markAllMessagesAsRead() {
        unreadMsgCount = 0;
    }

    public synchronized void resetUnreadMsgCount() {
        unreadMsgCount = 0;
    }

    synchronized void clear() {
        messages.clear();
        unreadMsgCount = 0;
    }
}
