// Stand-in for the AdA ad SDK parts the tree lacks, which no registry serves: says whether the ad server may be called.
package io.ixvalor.androidads.events;

public class AdServerConsentEvent {

    private final boolean callAdServer;

    public AdServerConsentEvent(boolean callAdServer) {
        this.callAdServer = callAdServer;
    }

    public boolean getCallAdServer() {
        return callAdServer;
    }
}
