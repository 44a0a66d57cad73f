// Stand-in for the Nielsen app SDK (streaming measurement), which no registry serves: it keeps the
// metadata, play state and playhead it is given and sends nothing.
package com.nielsen.app.sdk;

import android.content.Context;

import org.json.JSONObject;

public final class AppSdk {

    private final JSONObject options;
    private JSONObject metadata;
    private JSONObject channel;
    private long playheadSeconds = -1;
    private boolean playing;

    public AppSdk(Context context, JSONObject options, Object notifier) {
        if (context == null || options == null || options.optString("appid").isEmpty()) {
            throw new IllegalArgumentException("app id missing");
        }
        this.options = options;
    }

    public void play(JSONObject channelInfo) {
        channel = channelInfo;
        playing = true;
    }

    public void loadMetadata(JSONObject metadata) {
        this.metadata = metadata;
        playing = true;
    }

    public void setPlayheadPosition(long seconds) {
        if (playing) {
            playheadSeconds = seconds;
        }
    }

    public void stop() {
        playing = false;
    }

    public void end() {
        playing = false;
        metadata = null;
        playheadSeconds = -1;
    }

    public boolean isPlaying() {
        return playing;
    }
}
