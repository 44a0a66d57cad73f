// Stand-in for the Samsung Smart View (multiscreen) SDK, which no registry serves:
// a message channel to an application on a TV. No TV is reachable from this machine, so a
// connect always fails.
package com.samsung.multiscreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Channel {

    public interface OnConnectListener {
        void onConnect(Client client);
    }

    public interface OnDisconnectListener {
        void onDisconnect(Client client);
    }

    public interface OnMessageListener {
        void onMessage(Message message);
    }

    private final String id;
    private final Map<String, List<OnMessageListener>> messageListeners = new HashMap<>();
    private OnConnectListener onConnectListener;
    private OnDisconnectListener onDisconnectListener;
    private boolean connected;
    private boolean debug;

    Channel(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void connect(Result<Client> result) {
        result.onError(new Error(404, "no TV reachable for channel " + id));
    }

    public void disconnect() {
        if (connected) {
            connected = false;
            if (onDisconnectListener != null) {
                onDisconnectListener.onDisconnect(new Client(id));
            }
        }
    }

    /**
     * Only a connected channel sends; there is none here.
     */
    public void publish(String event, Object data) {
        if (!connected) {
            throw new IllegalStateException("channel " + id + " is not connected");
        }
    }

    /**
     * The listeners passed here and to the two setters below are kept but never called in this
     * stub, unlike the Smart View SDK, which calls them on messages, connects and disconnects.
     */
    public void addOnMessageListener(String event, OnMessageListener listener) {
        List<OnMessageListener> listeners = messageListeners.get(event);
        if (listeners == null) {
            listeners = new ArrayList<>();
            messageListeners.put(event, listeners);
        }
        listeners.add(listener);
    }

    public void setOnConnectListener(OnConnectListener listener) {
        onConnectListener = listener;
    }

    public void setOnDisconnectListener(OnDisconnectListener listener) {
        onDisconnectListener = listener;
    }
}
