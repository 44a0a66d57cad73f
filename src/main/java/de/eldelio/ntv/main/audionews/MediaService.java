/*
 * Abstract base for an audio playback Service that is both bound and started; subclasses supply
 * the AudioPlayer through createPlayer. onCreate builds the MediaSessionCompat, the player and the
 * notification. Session transport controls and intent commands go through handlePlay, handlePause
 * and handleStop, while player callbacks publish playback state and metadata to the session.
 * queue, queueIndex and startIndex are shared by all of these, and setQueue must run before a play
 * request can play anything. A DelayedStopHandler message, rescheduled on stop, pause, start
 * commands and last unbind, ends the service once nothing plays and no client is bound.
 */
package de.eldelio.ntv.main.audionews;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;

import de.eldelio.ntv.lib.audio.R;
import de.eldelio.ntv.util.BitmapUtils;
import app.util2.LogUtil;
import de.eldelio.robotarms.util.ValueUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class MediaService extends Service implements AudioPlayer.AudioPlayerListener {

    private static final String TAG = LogUtil.makeLogTag(MediaService.class);

    /**
     * Null until setQueue. Every read at queueIndex is preceded by an isValidIndex check.
     */
    List<MediaSessionCompat.QueueItem> queue;

    /**
     * The skip handlers can push this out of range for a moment. Playback and metadata only read
     * the queue after isValidIndex accepts it.
     */
    private int queueIndex;

    private MediaSessionCompat mediaSession;
    private MediaNotificationItem notificationItem;



    // number of milli seconds the service should idle after playback has finished (or been stopped) before it terminates itself
    private static final int STOP_DELAY = 30000;

    private AudioPlayer player;

    /**
     * The index passed to setQueue. onNextTrack stops when the index wraps back to it, so
     * automatic advancing plays each item once.
     */
    private int startIndex = 0;




    /**
     * onStartCommand maps this action and the CMD_STOP extra to handleStopRequest with the error
     * "stopped".
     */
    public static Intent createStopIntent(Context context) {
        Intent i = new Intent(context, AudioPlaybackService.class);
        i.setAction("de.eldelio.ntv.android.media.ACTION_CMD");
        i.putExtra("CMD_NAME", "CMD_STOP");
        return i;
    }


    /**
     * The method is called every time the MediaSession's state is updated.
     * @param stateBuilder the builder which is used to create the new state when the method returns
     */
    private void applyCustomState(PlaybackStateCompat.Builder stateBuilder) {
    }

    /**
     * Holds the service through a WeakReference, so a pending delayed message does not keep a
     * destroyed service reachable. The service stops only if the player is idle and no client is
     * bound.
     */
    private static class DelayedStopHandler extends Handler {

        private final WeakReference<MediaService> serviceRef;

        private DelayedStopHandler(de.eldelio.ntv.main.audionews.MediaService service) {
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            MediaService service = serviceRef.get();
            if (service != null && service.player != null) {
                if (!service.player.isPlaying() && service.bindCount <= 0) {
                    Log.d(TAG, "Stopping service with delay handler.");
                    service.stopSelf();
                } else {
                    Log.d(TAG, "Ignoring delayed stop since the media player is in use.");
                }
            }
        }
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the constructing thread, the main
     * thread for a Service.
     */
    private DelayedStopHandler handler = new DelayedStopHandler(this);


    /**
     * Set when handlePlay calls startService, so the service keeps running after clients unbind.
     * Cleared when handleStop stops it, so the next play starts it again.
     */
    private boolean serviceStarted = false;

    /**
     * Incremented in onBind and decremented in onUnbind, where it is clamped back to 0. The
     * delayed stop and handleStop only end the service when it is 0 or less.
     */
    private int bindCount = 0;

    /**
     * A null queue is invalid. With a queue of size 3, indices 0 to 2 pass and 3 fails.
     */
    public static boolean isValidIndex(int index, List<MediaSessionCompat.QueueItem> queue) {
        return (queue != null) && (index >= 0) && (index < queue.size());
    }

    /**
     * Update the state based on a playback state change at the player.
     *
     * @param error error message to publish, or null
     */
    private void updatePlaybackState(String error) {
        Log.d(TAG, "updatePlaybackState, playback state=" + player.getState());
        // Stays PLAYBACK_POSITION_UNKNOWN unless the player reports that it is connected.
        long position = PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN;
        if (player != null && player.isConnected()) {
            position = player.getCurrentStreamPosition();
        }

        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder() //
                .setActions(getAvailableActions());
        // Subclass hook, applied before the state is set so that the error and state below take
        // precedence.
        applyCustomState(stateBuilder);

        int state = player.getState();

        // If there is an error message, send it to the playback state:
        if (error != null) {
            stateBuilder.setErrorMessage(error);
            // An error replaces whatever state the player reported.
            state = PlaybackStateCompat.STATE_ERROR;
        }
        stateBuilder.setState(state, position, 1.0f);
        mediaSession.setPlaybackState(stateBuilder.build());

        // The notification is refreshed only for playing or paused, so stop and error states do
        // not update it here.
        if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_PAUSED) {
            notificationItem.update();
        }
    }

    /**
     * Returns the available actions at the current player state.
     */
    private long getAvailableActions() {
        // PLAY is always offered. With queue size 3 and index 0 while playing, the result is PLAY,
        // PAUSE and SKIP_TO_NEXT. At index 2 it is PLAY, PAUSE and SKIP_TO_PREVIOUS.
        long actions = PlaybackStateCompat.ACTION_PLAY;
        if (queue == null || queue.isEmpty()) {
            return actions;
        }
        if (player.isPlaying()) {
            actions |= PlaybackStateCompat.ACTION_PAUSE;
        }
        if (queueIndex > 0) {
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
        }
        if (queueIndex < queue.size() - 1) {
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
        }
        return actions;
    }

    protected abstract AudioPlayer createPlayer();

    @Override
    public void onTrackChanged(int index) {
        updatePlaybackState(null);
        updateMetadata();
    }

    protected void handleStopRequest(String withError) {
        Log.d(TAG, "handleStopRequest: mState=" + getPlayer().getState() + " error=" + withError);
        handleStop(withError);
    }

    /**
     * Resets both the current index and the wrap-around start index. It neither checks the index
     * nor starts playback.
     */
    protected void setQueue(List<MediaSessionCompat.QueueItem> queue, int queueIndex) {
        this.queue = queue;
        mediaSession.setQueue(queue);
        startIndex = queueIndex;
        this.queueIndex = queueIndex;
    }

    protected void handlePlayRequest(boolean continuous) {
        Log.d(TAG, "handlePlayRequest: mState=" + player.getState());
        handlePlay(continuous);

    }



    protected AudioPlayer getPlayer() {
        return player;
    }

    /**
     * If no client is bound, the service stops at once and serviceStarted is cleared. Otherwise
     * the freshly scheduled delayed stop ends it after STOP_DELAY, provided the player stays idle
     * and all clients unbind.
     */
    protected void handleStop(String error) {
        getPlayer().stop(true);

        // Reset the delayed stop handler, so after STOP_DELAY it will be executed again,
        // potentially stopping the service.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(0, STOP_DELAY);
        updatePlaybackState(error);
        if (bindCount == 0) {
            stopSelf();
            serviceStarted = false;
        }
    }

    /**
     * Cancels any pending delayed stop first. If the index is invalid, the service is still
     * started but nothing plays.
     */
    protected void handlePlay(boolean continuous) {
        Log.d(TAG, "handlePlayRequest: mState=" + player.getState());

        handler.removeCallbacksAndMessages(null);

        if (!serviceStarted) {
            Log.v(TAG, "Starting service");
            // Starting the service, not only binding it, keeps it alive after clients unbind
            // during playback.
            startService(new Intent(getApplicationContext(), getClass()));
            serviceStarted = true;
        }

        if (isValidIndex(queueIndex, queue)) {
            // Metadata is published before play, so the session shows the item that is about to
            // play.
            updateMetadata();
            player.play(queue.get(queueIndex), continuous);

        }
    }

    protected void handlePause() {
        Log.d(TAG, "handlePauseRequest: mState=" + player.getState());
        pausePlayback();
    }



    @Override
    public void onPlayerError(String error) {
        updatePlaybackState(error);
    }

    /**
     * Move to a paused state and reset the idle timeout. Should be called when the media player pauses playback.
     */
    protected void pausePlayback() {
        player.pause();
        // Reset the stop delay, so after STOP_DELAY it will be executed again,
        // potentially stopping the service.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(0, STOP_DELAY);
    }

    @Override
    public void onTrackEnded(String id) {
        updateMetadata();
    }

    protected void updateMetadata() {
        // An invalid index publishes an error playback state instead of metadata.
        if (!isValidIndex(queueIndex, queue)) {
            Log.e(TAG, "Can't retrieve current metadata.");
            updatePlaybackState(getResources().getString(R.string.error_no_metadata));
            return;
        }
        MediaSessionCompat.QueueItem item = queue.get(queueIndex);

        MediaDescriptionCompat description = item.getDescription();

        final MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, description.getMediaId())
                .putText(MediaMetadataCompat.METADATA_KEY_TITLE, description.getTitle())
                .putText(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, description.getTitle())
                .putText(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, description.getSubtitle())
                .putText(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, description.getDescription())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI,
                        ValueUtils.defaultIfNull(description.getIconUri(), Uri.EMPTY)
                                .toString())
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, player.getDuration())

                .build();

        // The session extras come straight from the queue item's description, replacing the
        // previous item's extras.
        mediaSession.setExtras(description.getExtras());
        mediaSession.setMetadata(metadata);
        // When iconUri is != null but iconBitmap == null, we try to load the iconUri described image.
        if (metadata.getDescription().getIconBitmap() == null && metadata.getDescription().getIconUri() != null) {

            final String iconUri = metadata.getDescription().getIconUri().toString();
            // The icon loads on a background thread. The session metadata is first published
            // without the bitmap and republished once it arrives.
            new AsyncTask<Void, Void, Bitmap>() {

                protected Bitmap loadIcon(Void[] voids) {
                    return BitmapUtils.loadBitmap(MediaService.this, iconUri);
                }

                protected void setDisplayIcon(Bitmap iconImage) {
                    MediaMetadataCompat bitmapMetadata = new MediaMetadataCompat.Builder(metadata)
                            .putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON,
                                    iconImage)
                            .build();
                    mediaSession.setMetadata(bitmapMetadata);
                }

                @Override
                protected Bitmap doInBackground(Void... params) {
                    return loadIcon(params);
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    // Applies the bitmap only if the current item still has the same media id. A
                    // load that finishes after a track change therefore does not put an old icon
                    // on the new item.
                    if (isValidIndex(queueIndex, queue) && TextUtils.equals(
                            queue.get(queueIndex).getDescription().getMediaId(),
                            metadata.getDescription().getMediaId())) {
                        setDisplayIcon(bitmap);
                    }
                }
            }.execute();
        }
    }

    /**
     * Null before onCreate has created the session.
     */
    public MediaSessionCompat.Token getSessionToken() {
        return mediaSession != null ? mediaSession.getSessionToken() : null;
    }

    /**
     * Skips to the next item in the queue; stops once the queue has wrapped around to the start item.
     */
    @Override
    public void onNextTrack() {
        if (queue == null || queue.isEmpty()) {
            handleStopRequest(null);
            return;
        }
        queueIndex++;
        if (queueIndex >= queue.size()) {
            queueIndex = 0;
        }
        if (queueIndex == startIndex) {
            handleStopRequest(null);
        } else {
            handlePlayRequest(true);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind cancels any pending delayed stop. Returning null hands no interface to the
        // binding client.
        bindCount++;
        handler.removeCallbacksAndMessages(null);
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");

        mediaSession = new MediaSessionCompat(this, "NtvMediaService",
                new ComponentName(this, MediaButtonReceiver.class),
                null);

        mediaSession.setCallback(new MediaCallback());
        // Lets the session receive media button and transport control callbacks, which
        // MediaCallback handles.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        player = createPlayer();
        player.setState(PlaybackStateCompat.STATE_NONE);
        player.setCallback(this);
        player.start();

        notificationItem = new MediaNotificationItem(this);

        // initialize Playback state
        updatePlaybackState(null);
    }

    @Override
    public void onDestroy() {
        // handleStopRequest schedules a delayed message, so callbacks are cleared after it. The
        // session is released last because the stop still publishes state to it.
        Log.d(TAG, "onDestroy");
        handleStopRequest(null);
        handler.removeCallbacksAndMessages(null);
        mediaSession.release();
    }

    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {
        if (startIntent != null) {
            String action = startIntent.getAction();
            String command = startIntent.getStringExtra("CMD_NAME");
            if ("de.eldelio.ntv.android.media.ACTION_CMD".equals(action)) {
                if ("CMD_PAUSE".equals(command)) {
                    if (player != null && player.isPlaying()) {
                        handlePause();
                    }
                } else if ("CMD_STOP".equals(command)) {
                    handleStopRequest("stopped");
                }
            }
        }

        // Reset the delay handler to enqueue a message to stop the service if
        // nothing is playing.

        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(0, STOP_DELAY);
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent i) {
        // The count is clamped at 0 so it cannot stay negative. A delayed stop is scheduled only
        // when no client is left and nothing plays.
        bindCount--;
        // If the player is playing we don't want to be in the stopped state.
        if ((bindCount <= 0) && !player.isPlaying()) {
            bindCount = 0;
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(0, STOP_DELAY);
        }
        return super.onUnbind(i);
    }

    /**
     * Turns session transport controls into the handle methods and queueIndex changes. All
     * requests here pass false as the continuous flag.
     */
    private class MediaCallback extends MediaSessionCompat.Callback {


        @Override
        public void onCustomAction(String action, Bundle extras) {
            super.onCustomAction(action, extras);
        }

        @Override
        public void onPause() {
            Log.d(TAG, "pause. current state=" + player.getState());
            handlePause();
        }

        @Override
        public void onPlay() {
            Log.d(TAG, "play");
            // Play is ignored while there is no queue, leaving the session state unchanged.
            if ((queue == null) || queue.isEmpty()) {
                return;
            }
            handlePlayRequest(false);
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            super.onPlayFromMediaId(mediaId, extras);
        }

        @Override
        public void onPlayFromSearch(String query, Bundle extras) {
            Log.d(TAG, "playFromSearch  query=" + query + " extras=" + extras);
            super.onPlayFromSearch(query, extras);
        }

        @Override
        public void onSeekTo(long pos) {
            Log.d(TAG, "onSeekTo: " + pos);
            // The session position is a long and is narrowed to the int the player takes.
            player.seekTo((int) pos);
        }

        @Override
        public void onSkipToNext() {
            Log.d(TAG, "skipToNext");
            // Wraps from the last item to 0 and, unlike onNextTrack, does not stop at startIndex.
            // With a null queue the index is invalid, so playback stops with "Cannot skip".
            queueIndex++;
            if ((queue != null) && (queueIndex >= queue.size())) {
                queueIndex = 0;
            }
            if (isValidIndex(queueIndex, queue)) {

                player.setState(PlaybackStateCompat.STATE_SKIPPING_TO_NEXT);
                handlePlayRequest(false);

            } else {
                Log.e(TAG,
                        "skipToNext: cannot skip to next. next Index=" + queueIndex + " queue length="
                                + ((queue == null) ? "null" : queue.size()));
                handleStopRequest("Cannot skip");
            }
        }

        @Override
        public void onSkipToPrevious() {
            Log.d(TAG, "skipToPrevious");

            // Only a null queue fails the check below. A non-empty queue is clamped to 0 here.
            queueIndex--;
            if ((queue != null) && (queueIndex < 0)) {
                // Skipping to previous when in the first item restarts the first item.
                queueIndex = 0;
            }
            if (isValidIndex(queueIndex, queue)) {

                player.setState(PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS);
                handlePlayRequest(false);
            } else {
                Log.e(TAG,
                        "skipToPrevious: cannot skip to previous. previous Index=" + queueIndex + " queue length="
                                + ((queue == null) ? "null" : queue.size()));
                handleStopRequest("Cannot skip");
            }
        }

        @Override
        public void onSkipToQueueItem(long queueIdParam) {
            Log.d(TAG, "OnSkipToQueueItem:" + queueIdParam);
            // Linear search by queue id: with ids 10, 11 and 12, id 12 selects index 2. An unknown
            // id leaves queueIndex unchanged, so the current item is played again.
            if ((queue == null) || queue.isEmpty()) {
                return;
            }
            // set the current index on queue from the queue id:
            int index = 0;
            for (MediaSessionCompat.QueueItem item : queue) {
                if (queueIdParam == item.getQueueId()) {
                    queueIndex = index;
                    break;
                }
                index++;

            }
            player.setState(PlaybackStateCompat.STATE_SKIPPING_TO_QUEUE_ITEM);
            handlePlayRequest(false);
        }

        @Override
        public void onStop() {
            // Stops without an error message, unlike CMD_STOP, which publishes "stopped" as an
            // error.
            Log.d(TAG, "stop. current state=" + player.getState());
            handleStopRequest(null);
        }

    }
}
