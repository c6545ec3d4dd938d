// Stand-in for the chat SDK's options, set by the app and kept by EMChatManager.
package com.easemob.chat;

import java.util.List;

public class EMChatOptions {

    /**
     * Stored, never read here; the SDK acts on each option.
     */
    private boolean acceptInvitationAlways = true;
    private boolean useRoster;
    private boolean requireAck;
    private boolean requireDeliveryAck;
    private int numberOfMessagesLoaded = 20;
    private boolean chatroomOwnerLeaveAllowed = true;
    private List<String> groupsOfNotificationDisabled;

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public void setUseRoster(boolean value) {
        useRoster = value;
    }

    public void setRequireAck(boolean value) {
        requireAck = value;
    }

    public void setRequireDeliveryAck(boolean value) {
        requireDeliveryAck = value;
    }

    public void setNumberOfMessagesLoaded(int count) {
        numberOfMessagesLoaded = count;
    }

    public void allowChatroomOwnerLeave(boolean value) {
        chatroomOwnerLeaveAllowed = value;
    }

    /** The ids of groups whose messages give no notification; null until set. */
    public List<String> getGroupsOfNotificationDisabled() {
        return groupsOfNotificationDisabled;
    }

    public void setGroupsOfNotificationDisabled(List<String> groupIds) {
        groupsOfNotificationDisabled = groupIds;
    }
}
