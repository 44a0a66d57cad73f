// Stand-in for the Samsung Smart View (multiscreen) SDK, which no registry serves:
// an event sent on a channel with its data.
package com.samsung.multiscreen;

public class Message {

    private final String event;
    private final Object data;

    public Message(String event, Object data) {
        this.event = event;
        this.data = data;
    }

    public String getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Message(" + event + ", " + data + ")";
    }
}
