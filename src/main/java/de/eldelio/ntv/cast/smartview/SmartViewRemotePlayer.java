/*
 * Drives playback of news videos on a Samsung multiscreen device through one of two targets: a
 * custom app built from remoteAppId and channelId or, when createApplication returns null, a
 * default VideoPlayer named "NewsPlayer". connect must succeed before start, pause, resume or stop
 * do anything, because each of them first checks for a connected target. With the custom app,
 * commands are published on its channel, and PLAYER_STATUS and MEDIA_ITEM_CHANGED messages come
 * back, update playerState and stateData, and reach the RemotePlayerCallback. No status listeners
 * are registered on the VideoPlayer, and it only plays a single video URL.
 */
package de.eldelio.ntv.cast.smartview;

import android.net.Uri;

import androidx.mediarouter.media.MediaItemStatus;

import com.samsung.multiscreen.Application;
import com.samsung.multiscreen.Channel;
import com.samsung.multiscreen.Client;
import com.samsung.multiscreen.Message;
import com.samsung.multiscreen.Result;
import com.samsung.multiscreen.Service;
import com.samsung.multiscreen.VideoPlayer;

import util.DateFormatter;
import logtag.LogTagHelper;

import de.eldelio.ntv.data.content.VideoArticle;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

public class SmartViewRemotePlayer {

    public static final String TAG = LogTagHelper.createTag(SmartViewRemotePlayer.class);

    /**
     * Kept here so that a remoteApp created later by connect gets the same debug flag that
     * setDebug set earlier.
     */
    private boolean debug = false;
    private final Service device;
    private final String remoteAppId;
    private final String channelId;
    /**
     * connect fills at most one of these two; remoteApp is tried first, and remotePlayer is
     * created only when remoteApp comes back null.
     */
    private Application remoteApp = null;
    private VideoPlayer remotePlayer = null;
    private RemotePlayerCallback remotePlayerCallback;
    /**
     * Last status string received from the remote app; it stays empty until the first
     * PLAYER_STATUS message, so getPlaybackState returns -1 until then.
     */
    private String playerState = "";
    /**
     * Overwritten on every PLAYER_STATUS message, even when the status is unchanged; it falls back
     * to 0 when the message has no "data" key.
     */
    private long stateData = 0;


    public SmartViewRemotePlayer(final Service device, final String remoteAppId, final String channelId, RemotePlayerCallback remotePlayerCallback) {
        this.device = device;
        this.remoteAppId = remoteAppId;
        this.channelId = channelId;
        this.remotePlayerCallback = remotePlayerCallback;
    }

    /**
     * Case-sensitive mapping of remote status strings: STOPPED becomes CANCELED and COMPLETED
     * becomes FINISHED, while any other string, including the initial empty one, gives -1.
     */
    private int getPlaybackState() {
        if ("PLAYING".equals(playerState)) {
            return MediaItemStatus.PLAYBACK_STATE_PLAYING;
        } else if ("PAUSED".equals(playerState)) {
            return MediaItemStatus.PLAYBACK_STATE_PAUSED;
        } else if ("STOPPED".equals(playerState)) {
            return MediaItemStatus.PLAYBACK_STATE_CANCELED;
        } else if ("BUFFERING".equals(playerState)) {
            return MediaItemStatus.PLAYBACK_STATE_BUFFERING;
        } else if ("COMPLETED".equals(playerState)) {
            return MediaItemStatus.PLAYBACK_STATE_FINISHED;
        }
        return -1;

    }

    /**
     * Builds a fresh status from the current playerState each time, so callers always receive the
     * latest mapped state.
     */
    private void sendStatusUpdate() {
        remotePlayerCallback.onStateChanged(getMediaItemStatus());
    }

    /**
     * Example: with videos [A, B, C] and videoArticle B, the result is
     * {"videoIndex":1,"playlist":[{"_ntv:url":A's link},...]}. Membership and index rely on
     * equals, so a duplicate article resolves to its first position. On a JSONException the error
     * is logged and whatever was put so far is still serialized and returned.
     */
    private Object toMediaArg(final VideoArticle videoArticle, final List<VideoArticle> videos) {
        JSONObject json = new JSONObject();
        try {
            if (DateFormatter.isNotEmpty(videos) && videos.contains(videoArticle)) {
                // The video is part of a playlist, we post the playlist through the `playlist` parameter and specify the index of the selected video through the `videoIndex` parameter
                json.put("videoIndex", videos.indexOf(videoArticle));
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < videos.size(); i++) {
                    final VideoArticle playlistVideoArticle = videos.get(i);
                    JSONObject videoJson = new JSONObject();
                    videoJson.put("_ntv:url", playlistVideoArticle.getLinkUrl());
                    jsonArray.put(i, videoJson);
                }
                json.put("playlist", jsonArray);
            } else {
                // No playlist, we post a single video through the `url` and `articleUrl` parameters
                json.put("url", videoArticle.getLinkUrl());
                json.put("articleUrl", videoArticle.getLinkUrl());
            }
        } catch (JSONException e) {
            Logger.error(TAG, "toMediaArg: failed to convert video article to JSON", e);
        }
        return json.toString();
    }

    /**
     * The remote objects are created only while both are null, so later calls reuse them.
     * Listeners are set again on every call. If the target is already connected, resultCallback
     * receives no call at all.
     */
    public void connect(final Result<Client> resultCallback) {
        if (remoteApp == null && remotePlayer == null) {
            remoteApp = device.createApplication(remoteAppId, channelId);
            if (remoteApp == null) {
                remotePlayer = device.createVideoPlayer("NewsPlayer");
            }
        }

        if (remoteApp != null) {
            // Applied before connecting so that debug output also covers the connection itself.
            remoteApp.setDebug(debug);
            remoteApp.setOnConnectListener(new Channel.OnConnectListener() {
                @Override
                public void onConnect(Client client) {
                    remotePlayerCallback.onConnected();
                }
            });
            remoteApp.setOnDisconnectListener(new Channel.OnDisconnectListener() {
                @Override
                public void onDisconnect(Client client) {
                    remotePlayerCallback.onDisconnected();
                }
            });
            if (!remoteApp.isConnected()) {
                remoteApp.connect(new Result<Client>() {
                    @Override
                    public void onError(com.samsung.multiscreen.Error error) {
                        resultCallback.onError(error);
                    }

                    @Override
                    public void onSuccess(Client client) {
                        // Message listeners are added only after a successful connect and before
                        // onSuccess, so the caller's success handler already sees status updates
                        // being handled.
                        remoteApp.addOnMessageListener("PLAYER_STATUS", new Channel.OnMessageListener() {
                            @Override
                            public void onMessage(Message message) {
                                try {
                                    Logger.debug(TAG, "received remote player status: " + message);
                                    final Object mData = message.getData();
                                    if (mData != null) {
                                        JSONObject responseJson = new JSONObject(mData.toString());
                                        final String newState = responseJson.optString("status");
                                        stateData = responseJson.optLong("data", 0L);
                                        // The callback fires only when the status string changes;
                                        // a repeated status updates stateData without notifying.
                                        if (!DateFormatter.nullToEmpty(newState).equals(playerState)) {
                                            playerState = newState;
                                            sendStatusUpdate();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        remoteApp.addOnMessageListener("MEDIA_ITEM_CHANGED", new Channel.OnMessageListener() {
                            @Override
                            public void onMessage(Message message) {
                                try {
                                    Logger.debug(TAG, "received media item change: " + message);
                                    final Object mData = message.getData();
                                    if (mData != null) {
                                        JSONObject responseJson = new JSONObject(mData.toString());
                                        // A missing playlistIndex arrives as -1, while a missing
                                        // id or articleUrl arrives as an empty string, because
                                        // optString defaults to "".
                                        final int newPlaylistIndex = responseJson.optInt("playlistIndex", -1);
                                        final String newId = responseJson.optString("id");
                                        final String newArticleUrl = responseJson.optString("articleUrl");
                                        remotePlayerCallback.onMediaItemChanged(newPlaylistIndex, newId, newArticleUrl);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        resultCallback.onSuccess(client);
                    }
                });
            }
        } else {
            if (remotePlayer != null && !remotePlayer.isConnected()) {
                remotePlayer.connect(resultCallback);
            }
        }
    }

    /**
     * remoteApp is kept after disconnecting, so the next connect reuses it. remotePlayer is
     * cleared, so the next connect starts creation again with createApplication, provided no
     * remoteApp exists.
     */
    public void disconnect() {
        if (this.remoteApp != null && this.remoteApp.isConnected()) {
            this.remoteApp.disconnect();
        }
        if (this.remotePlayer != null && this.remotePlayer.isConnected()) {
            this.remotePlayer.disconnect();
            this.remotePlayer = null;
        }
    }

    /**
     * Only PLAYING (1) and PAUSED (2) also get passed to setPlaybackState. Every other code, including -1, goes
     * through the constructor alone.
     */
    public MediaItemStatus getMediaItemStatus() {
        // Before any status message this is -1, and the builder is constructed with -1.
        final int playbackState = getPlaybackState();
        MediaItemStatus.Builder builder = new MediaItemStatus.Builder(playbackState);
        if (playbackState == MediaItemStatus.PLAYBACK_STATE_PLAYING || playbackState == MediaItemStatus.PLAYBACK_STATE_PAUSED) {
            builder.setPlaybackState(playbackState);
        }
        return builder.build();
    }

    /**
     * Publishes only through the custom app; with the VideoPlayer target this does nothing. resume
     * and stop follow the same rule.
     */
    public void pause() {
        if (this.remoteApp != null && this.remoteApp.isConnected()) {
            this.remoteApp.publish("control", "pause");
        }
    }


    public void resume() {
        if (this.remoteApp != null && this.remoteApp.isConnected()) {
            this.remoteApp.publish("control", "resume");
        }
    }

    /**
     * Also pushes the flag to an existing remoteApp at once, instead of waiting for the next
     * connect.
     */
    public void setDebug(final boolean debug) {
        this.debug = debug;
        if (remoteApp != null) {
            remoteApp.setDebug(debug);
        }
    }

    /**
     * The app target receives the whole playlist JSON built from link URLs. The VideoPlayer target
     * receives only this article's video URL, and its result is only logged.
     */
    public void start(final VideoArticle videoArticle, final List<VideoArticle> videos) {
        //videoArticle: video, videos: playlist
        if (this.remoteApp != null && this.remoteApp.isConnected()) {
            this.remoteApp.publish("START_VIDEO", toMediaArg(videoArticle, videos));
        }
        if (remotePlayer != null && remotePlayer.isConnected()) {
            remotePlayer.playContent(Uri.parse(videoArticle.getVideoUrl()), new Result<Boolean>() {
                @Override
                public void onError(com.samsung.multiscreen.Error error) {
                    Logger.debug(TAG, "onError: " + error);
                }

                @Override
                public void onSuccess(Boolean aBoolean) {
                    Logger.debug(TAG, "onSuccess: " + aBoolean);
                }
            });
        }
    }

    public void stop() {
        if (this.remoteApp != null && this.remoteApp.isConnected()) {
            this.remoteApp.publish("control", "stop");
        }
    }

    /**
     * onConnected and onDisconnected come from the app channel's listeners. onStateChanged fires
     * only when the status string changes. onMediaItemChanged passes through the raw index, id and
     * article URL from the remote app.
     */
    public interface RemotePlayerCallback {
        void onConnected();

        void onDisconnected();

        void onStateChanged(MediaItemStatus state);

        void onMediaItemChanged(final int mediaItemIndex, final String id, final String url);
    }

}
