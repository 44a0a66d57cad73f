// Stand-in for the Samsung Accessory SDK, which no registry serves: the phone-side service that finds and connects watches; without the framework it finds none.
package com.samsung.android.sdk.accessory;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class SAAgent extends Service {
    public static final int PEER_AGENT_FOUND = 0;
    public static final int FINDPEER_DEVICE_NOT_CONNECTED = 1793;
    public static final int CONNECTION_SUCCESS = 0;
    public static final int CONNECTION_FAILURE_DEVICE_UNREACHABLE = 1028;

    protected SAAgent(String name, Class<? extends SASocket> socketClass) {
    }

    /**
     * Null in this stub, so nothing binds; the Accessory SDK's agent returns its own binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Reports at once that no watch is connected. */
    protected void findPeerAgents() {
        onFindPeerAgentResponse(null, FINDPEER_DEVICE_NOT_CONNECTED);
        onFindPeerAgentsResponse(null, FINDPEER_DEVICE_NOT_CONNECTED);
    }

    /**
     * Fails at once here, through both overloads; the Accessory SDK asks the framework to connect
     * and answers later.
     */
    protected void requestServiceConnection(SAPeerAgent peerAgent) {
        onServiceConnectionResponse(peerAgent, null, CONNECTION_FAILURE_DEVICE_UNREACHABLE);
        onServiceConnectionResponse(null, CONNECTION_FAILURE_DEVICE_UNREACHABLE);
    }

    protected void acceptServiceConnectionRequest(SAPeerAgent peerAgent) {
        onServiceConnectionResponse(peerAgent, null, CONNECTION_FAILURE_DEVICE_UNREACHABLE);
        onServiceConnectionResponse(null, CONNECTION_FAILURE_DEVICE_UNREACHABLE);
    }

    protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
    }

    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
    }

    protected void onPeerAgentUpdated(SAPeerAgent peerAgent, int result) {
    }

    protected void onPeerAgentsUpdated(SAPeerAgent[] peerAgents, int result) {
    }

    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
    }

    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
    }

    protected void onServiceConnectionResponse(SASocket socket, int result) {
    }

    protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
    }
}
