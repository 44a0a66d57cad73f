// Stand-in for the Samsung Smart View (multiscreen) SDK, which no registry serves:
// a TV found on the network.
package com.samsung.multiscreen;

import android.content.Context;

public class Service {

    private final String id;
    private final String name;

    Service(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * This stub's Search never reports a TV, unlike the SDK's, which discovers TVs on the network.
     */
    public static Search search(Context context) {
        return new Search(context);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Application createApplication(String appId, String channelId) {
        return new Application(appId, channelId);
    }

    public VideoPlayer createVideoPlayer(String name) {
        return new VideoPlayer(name);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Service && ((Service) other).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "Service(" + id + ", " + name + ")";
    }
}
