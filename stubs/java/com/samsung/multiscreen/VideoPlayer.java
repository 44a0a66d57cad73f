// Stand-in for the Samsung Smart View (multiscreen) SDK, which no registry serves:
// the TV's own video player. No TV is reachable from this machine, so nothing plays.
package com.samsung.multiscreen;

import android.net.Uri;

public class VideoPlayer {

    private final String name;

    VideoPlayer(String name) {
        this.name = name;
    }

    public boolean isConnected() {
        return false;
    }

    public void connect(Result<Client> result) {
        result.onError(new Error(404, "no TV reachable for player " + name));
    }

    public void disconnect() {
    }

    public void playContent(Uri uri, Result<Boolean> result) {
        result.onError(new Error(404, "no TV reachable to play " + uri));
    }
}
