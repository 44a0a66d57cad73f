/*
 * Wraps one accessory-SDK socket to a watch-face peer, and forwards its events to the
 * GearWatchfaceService given through setService. Incoming data is logged, and the connected peer
 * agent is then handed to service.connect. A lost connection is logged with a readable reason and
 * then calls service.finish. Until setService is called, both events are only logged.
 */
package de.syvovio.gear;

import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import logging.Logger;

public class WatchfaceServiceConnection extends SASocket {

    private static final String TAG = WatchfaceServiceConnection.class.getSimpleName();

    /**
     * Null until setService is called; both callbacks check it before use.
     */
    private GearWatchfaceService service;

    public WatchfaceServiceConnection() {
        super(WatchfaceServiceConnection.class.getName());
    }

    private String getPeerId() {
        return getConnectedPeerAgent().getPeerId();
    }

    @Override
    public void onError(int channelId, String errorString, int error) {
        Logger.e(TAG, "Error: " + errorString);
    }

    @Override
    public void onReceive(int channelId, byte[] data) {
        Logger.d(TAG, "Agent " + getPeerId() + " sent: " + new String(data));

        if (service != null) {
            SAPeerAgent agent = getConnectedPeerAgent();
            // The payload is only logged; the service receives just the peer agent that sent it.
            service.connect(agent);
        }
    }

    @Override
    protected void onServiceConnectionLost(int reason) {
        String err = "";

        // Maps the SDK's reason codes to log text; any code not listed is logged with its raw
        // number.
        switch (reason) {
            case 521:
                err = "DEVICE DETACHED";
                break;
            case 522:
                err = "RETRANSMISSION FAILED";
                break;
            case 512:
                err = "UNKNOWN REASON";
                break;
            case 513:
                err = "PEER DISCONNECTED";
                break;
            case 523:
                err = "RECEIVE LIMIT VIOLATION";
                break;
            default:
                err = "unrecognized reason " + reason;
                break;
        }

        Logger.d(TAG, "Peer " + getPeerId() + " disconnected: " + err);
        if (service != null) {
            service.finish();
        }
    }

    public void setService(GearWatchfaceService service) {
        this.service = service;
    }
}
