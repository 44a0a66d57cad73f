// Stand-in for the Samsung Accessory SDK, which no registry serves: a paired watch's agent.
package com.samsung.android.sdk.accessory;

public class SAPeerAgent {
    private final String peerId;

    public SAPeerAgent(String peerId) {
        this.peerId = peerId;
    }

    public String getPeerId() {
        return peerId;
    }
}
