// Stands in for EaseUI's GiftEvent (com.easemob.easeui.event): a gift message was shown in a chat.
package com.easemob.easeui.event;

import com.easemob.chat.EMMessage;

public class GiftEvent {
    private EMMessage message;
    private boolean success;

    public GiftEvent(EMMessage message, boolean success) {
        this.message = message;
        this.success = success;
    }

    public EMMessage getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }
}
