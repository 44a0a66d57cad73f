// Stand-in for the Samsung Accessory SDK, which no registry serves: a connection to a watch's agent; without the framework none is ever connected.
package com.samsung.android.sdk.accessory;

import java.io.IOException;

public abstract class SASocket {
    private SAPeerAgent connectedPeerAgent;

    protected SASocket(String name) {
    }

    public SAPeerAgent getConnectedPeerAgent() {
        return connectedPeerAgent;
    }

    public boolean isConnected() {
        return connectedPeerAgent != null;
    }

    public void send(int channelId, byte[] data) throws IOException {
        throw new IOException("not connected");
    }

    public void close() {
        connectedPeerAgent = null;
    }

    public abstract void onError(int channelId, String errorMessage, int errorCode);

    public abstract void onReceive(int channelId, byte[] data);

    protected abstract void onServiceConnectionLost(int reason);
}
