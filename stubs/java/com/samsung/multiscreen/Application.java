// Stand-in for the Samsung Smart View (multiscreen) SDK, which no registry serves:
// an application on a TV, reached through its channel.
package com.samsung.multiscreen;

public class Application extends Channel {

    private final String appId;

    Application(String appId, String channelId) {
        super(channelId);
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
