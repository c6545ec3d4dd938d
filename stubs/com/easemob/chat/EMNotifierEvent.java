// Stand-in for the chat SDK's event handed to EMEventListener: what happened and the message it concerns.
package com.easemob.chat;

public class EMNotifierEvent {

    /**
     * Only EventNewMessage exists in this stub; the SDK's enum also has others, such as delivery
     * and read acks.
     */
    public enum Event {
        EventNewMessage
    }

    private final Event event;
    private final Object data;

    EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
