/*
 * Shows a video banner as a list row whose muted video plays on its own while enough of it is on
 * screen. bind decides whether the banner may play, fetches a player from the ad repository and
 * gives it the TextureView's surface, either right away or, once the texture exists, from the
 * surface-texture listener. Both paths connect the row's ViewHolder to a
 * SurfaceVisibilityObserver. The observer listens to the enclosing AbsListView's scroll events.
 * For each connected holder it schedules a delayed start when the visible fraction reaches the
 * banner's minimum, and otherwise cancels the start and pauses. Completion shows a replay button,
 * taps restart the video or open a fullscreen activity, and a layout helper is resized to the
 * video's aspect ratio.
 */
package de.eldelio.ntv.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import de.syvovio.widget.AbstractAdapterItemView;

import de.eldelio.ntv.ad.FlowAdMediaPlayer;
import de.eldelio.ntv.ad.VideoFlowAdRepository;
import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.ads.VideoBanner;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.main.VideoBannerActivity;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.robotarms.util.StandardUtil;
import de.eldelio.robotarms.util.Tag;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class VideoBannerItemViewV14
        extends AbstractAdapterItemView<VideoBanner> {
    private static final String TAG = Tag.of(VideoBannerItemViewV14.class);

    /**
     * URLs whose player has reached onPrepared in this item view; once a URL is in this set,
     * shouldPlayVideo accepts it on later binds without the frequency-cap or repository check.
     */
    private final Set<String> playingUrls = new HashSet<String>();
    /**
     * Repository singleton that supplies players, decides whether banners that have a VideoAd may
     * play, and records inventory for rows that are hidden.
     */
    private final VideoFlowAdRepository adRepository;
    /**
     * One observer per item view, shared by every row this view creates and binds; it holds the
     * single scroll listener and all pending autoplay tasks.
     */
    public SurfaceVisibilityObserver surfaceVisibilityObserver = null;

    /**
     * View holder is used to cache resources (like image views) in order to reduce
     * finding the view hierarchy.
     */
    private static class ViewHolder {
        /**
         * Banner currently bound to the row; the scheduled autoplay and completion callbacks
         * compare its id to detect that a recycled row now shows another banner.
         */
        public VideoBanner item = null;
        public View rootView = null;
        public TextureView surfaceView = null;
        /**
         * bind sets this to null and fetches it again, so it is null whenever the banner is not
         * eligible or the repository returns no player.
         */
        public FlowAdMediaPlayer mediaPlayer = null;
        public View replayButton = null;
        /**
         * Surface wrapping the TextureView's texture, created lazily by surfaceOf and released and
         * cleared when the texture is destroyed.
         */
        public Surface surface = null;
    }

    protected VideoBannerItemViewV14(Context context) {
        super(context);
        adRepository = VideoFlowAdRepository.getInstance();
        surfaceVisibilityObserver = new SurfaceVisibilityObserver();
    }

    // an observer will be connected to surfaceview and listview. If listview is scrolled all
    // connected players will be checked for visibility. If the player is visible more than
    // x% and autoplay delay has expired it will be started
    private class SurfaceVisibilityObserver
            implements AbsListView.OnScrollListener {
        /**
         * First AbsListView found above a connected surface; it is looked up only while null and
         * is kept even after the scroll listener is removed.
         */
        private AbsListView listView = null;
        /**
         * ViewHolder does not override equals, so the set compares holder objects and a holder
         * connected twice appears once.
         */
        private HashSet<ViewHolder> references = new HashSet<ViewHolder>();
        /**
         * Pending delayed starts keyed by banner id, so at most one start is scheduled per id; an
         * entry is removed when its task runs, is stopped or its holder disconnects.
         */
        private HashMap<String, ScheduledFuture> playFutures = new HashMap<String, ScheduledFuture>();
        /**
         * Tracks whether this observer is installed on the list, so connect installs it only once
         * per attachment.
         */
        private boolean listenerAttached = false;

        @Override
        public void onScrollStateChanged(AbsListView listView,
                                         int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view,
                             int firstVisibleItem,
                             int visibleItemCount,
                             int totalItemCount) {
            // Each scroll callback re-checks every connected holder. Rows that reach the minimum
            // visible fraction get a delayed start, which is ignored if one is already pending.
            // All others lose their pending start and are paused.
            for (final ViewHolder holder : references) {
                if (visibilityReached(holder)) {
                    beginPlayback(holder);
                } else {
                    stopPlayback(holder);
                }
            }
        }

        /**
         * remove, cancel pending futures and pause player
         *
         * @param viewHolder holds mediaplayer
         */
        private void stopPlayback(final ViewHolder viewHolder) {
            // cancel(false) lets a task that has already begun finish; the entry is dropped either
            // way, so the next visible scroll can schedule a new start.
            ScheduledFuture future = playFutures.get(viewHolder.item.getId());
            if (future != null) {
                future.cancel(false);
                playFutures.remove(viewHolder.item.getId());
            }
            // Clearing the lifecycle listener means pausing or resuming the flow ad no longer
            // pauses or restarts this row.
            VideoFlowAdRepository.getInstance().setOnResumeFlowAdListener(viewHolder.item, null);
            if (viewHolder.mediaPlayer != null) {
                // pause on a player in a wrong state throws IllegalStateException; it is printed
                // and the method returns normally.
                try {
                    viewHolder.mediaPlayer.pause();
                } catch (IllegalStateException ilex) {
                    ilex.printStackTrace();
                }
            }
        }

        /**
         * start new future with delay to play media
         *
         * @param viewHolder holds mediaplayer
         */
        private void beginPlayback(final ViewHolder viewHolder) {
            // A pending start for this banner id blocks a second one, so repeated scroll events
            // during the delay do not stack tasks. A start is only scheduled for an existing
            // player that is neither playing nor completed.
            if (playFutures.get(viewHolder.item.getId()) == null) {
                if (viewHolder.mediaPlayer != null // not null?
                        && !viewHolder.mediaPlayer.isPlaying() // not already playing?
                        && !isCompleted(viewHolder.mediaPlayer)) { // and also not completed?
                    ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = NtvApplication.getCurrentApplication().getScheduledThreadPoolExecutor();
                    // Fires after getAutoPlayDelay() milliseconds on the application's scheduled
                    // executor and continues on the main thread; it first removes its own entry so
                    // a later scroll can schedule again.
                    final VideoBanner scheduledItem = viewHolder.item;
                    playFutures.put(scheduledItem.getId(), scheduledThreadPoolExecutor.schedule(new Runnable() {
                        @Override
                        public void run() {
                            // When the executor runs the task on a pool thread, the same Runnable
                            // is posted to the main looper and returns; the second run passes this
                            // check and does the player and view work there.
                            if (Looper.myLooper() != Looper.getMainLooper()) {
                                new Handler(Looper.getMainLooper()).post(this);
                                return;
                            }
                            playFutures.remove(scheduledItem.getId());
                            // The holder may have been rebound to another banner during the delay;
                            // then the task ends without touching the player.
                            if (!viewHolder.item.getId().equals(scheduledItem.getId())) {
                                return;
                            }
                            // pause the player when the flow ad is paused, re-bind and continue it when resumed
                            VideoFlowAdRepository.getInstance().setOnResumeFlowAdListener(viewHolder.item, new VideoFlowAdRepository.FlowAdLifeCycleListerner() {
                                @Override
                                public void onPauseFlowAd() {
                                    if (viewHolder.mediaPlayer != null
                                            && viewHolder.mediaPlayer.isPlaying()) {
                                        viewHolder.mediaPlayer.pause();
                                    }
                                }

                                @Override
                                public void onResumeFlowAd() {
                                    // Resuming re-runs bind with the current item, which fetches
                                    // the player again and reattaches the surface before playback
                                    // continues.
                                    VideoBannerItemViewV14.this.bind(viewHolder.item, viewHolder.rootView);
                                    continueVideo(viewHolder);
                                }
                            });
                            // continueVideo starts the muted player unless it has completed, and
                            // doAiCall is made for the banner in the same step.
                            if (viewHolder.mediaPlayer != null) {
                                continueVideo(viewHolder);
                                VideoFlowAdRepository.getInstance().doAiCall(viewHolder.item);
                            }
                        }
                    }, viewHolder.item.getAutoPlayDelay(), TimeUnit.MILLISECONDS));
                }
            }
        }

        /**
         * Called when the holder's texture is destroyed. It drops the holder from scroll checks
         * and cancels its pending start with interruption. When no holders remain, the list's
         * scroll listener is cleared and the next connect installs it again.
         */
        public void disconnect(ViewHolder holder) {
            references.remove(holder);
            ScheduledFuture future = playFutures.remove(holder.item.getId());
            if (future != null) {
                future.cancel(true);
            }
            if (references.isEmpty()) {
                if (listView != null) {
                    listView.setOnScrollListener(null);
                    listenerAttached = false;
                }
            }
        }

        public void connect(ViewHolder holder) {
            references.add(holder);
            if (listView == null) {
                // If the surface is not yet inside a list, the lookup returns null and is tried
                // again on later connects.
                listView = findParentListView(holder.surfaceView);
            }
            if (listView != null && !listenerAttached) {
                listView.setOnScrollListener(this);
                listenerAttached = true;
            }
            // observe visibility of new holder and start playback if needed
            if (visibilityReached(holder)) {
                beginPlayback(holder);
            }
        }

        /**
         * Walks up getParent() from the view until an AbsListView is found, and returns null when
         * a view has no parent.
         */
        private AbsListView findParentListView(View view) {
            if (view == null) {
                return null;
            } else if (view instanceof AbsListView) {
                return (AbsListView) view;
            } else {
                return findParentListView((View) view.getParent());
            }
        }
    }

    /**
     * Attaches the media player to the texture view's surface once it is available.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private class VideoSurfaceTextureListener implements TextureView.SurfaceTextureListener {

        private final ViewHolder viewHolder;

        public VideoSurfaceTextureListener(ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Log.v(TAG, "Surface created");
            // Once the TextureView has a texture, this mutes the player and binds it to the
            // holder's surface. It then connects the holder so autoplay can begin, resizes the
            // layout and shows the replay button only for a completed player.
            if (viewHolder != null && viewHolder.mediaPlayer != null) {
                viewHolder.mediaPlayer.setVolume(0, 0);
                viewHolder.mediaPlayer.setSurface(surfaceOf(viewHolder));
                VideoBannerItemViewV14.this.surfaceVisibilityObserver.connect(viewHolder);
                VideoBannerItemViewV14.this.updateSurfaceSize(viewHolder.mediaPlayer, viewHolder.rootView);
                if (VideoBannerItemViewV14.this.isCompleted(viewHolder.mediaPlayer)) {
                    viewHolder.replayButton.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.replayButton.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            Log.v(TAG, "Surface size changed");
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Log.v(TAG, "Surface destroyed");
            // Disconnecting first stops autoplay; the Surface is then released and cleared, so
            // surfaceOf builds a new one when a texture is available again.
            if (viewHolder != null && viewHolder.mediaPlayer != null) {
                VideoBannerItemViewV14.this.surfaceVisibilityObserver.disconnect(viewHolder);
            }
            if (viewHolder != null && viewHolder.surface != null) {
                viewHolder.surface.release();
                viewHolder.surface = null;
            }
            // Returning true tells the TextureView to release its SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    }

    @Override
    public View createView(ViewGroup parent) {
        View result = getLayoutInflater().inflate(R.layout.list_item_video_banner, parent, false);
        final ViewHolder viewHolder = new ViewHolder();
        // The ViewHolder stored as the tag is what bind reads back and what verifyView checks.
        result.setTag(viewHolder);
        viewHolder.rootView = result;
        viewHolder.surfaceView = result.findViewById(de.eldelio.ntv.newsreader.lib.R.id.list_item_video);
        viewHolder.replayButton = result.findViewById(de.eldelio.ntv.newsreader.lib.R.id.replay_button);
        if (viewHolder.replayButton != null) {
            viewHolder.replayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The replay button restarts muted playback from position 0, but only when the
                    // row meets the minimum visibility and the player is not already playing.
                    if (visibilityReached(viewHolder)) {
                        if (viewHolder.mediaPlayer != null) {
                            if (!viewHolder.mediaPlayer.isPlaying()) {
                                viewHolder.replayButton.setVisibility(View.GONE);
                                viewHolder.mediaPlayer.setVolume(0, 0);
                                viewHolder.mediaPlayer.seekTo(0);
                                viewHolder.mediaPlayer.start();
                            }
                        }
                    }
                }
            });
        }
        if (viewHolder.surfaceView != null) {
            viewHolder.surfaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder == null || viewHolder.mediaPlayer == null) {
                        return;
                    }
                    // A tap on the video replays from the beginning when the replay button is
                    // showing; otherwise it pauses the inline player and opens the banner in
                    // VideoBannerActivity.
                    if (viewHolder.replayButton != null && viewHolder.replayButton.isShown()) {
                        viewHolder.replayButton.setVisibility(View.GONE);
                        viewHolder.mediaPlayer.setVolume(0, 0);
                        viewHolder.mediaPlayer.seekTo(0);
                        viewHolder.mediaPlayer.start();
                    } else {
                        viewHolder.mediaPlayer.pause();
                        VideoBannerActivity.launch(getContext(), viewHolder.item); // fullscreen
                    }
                }
            });
            // Attach and detach events are only logged.
            viewHolder.surfaceView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    Log.v(TAG, "TextureView attached to window");
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    Log.v(TAG, "TextureView detached from window");
                }
            });
        }
        ApplicationFont.applyFont(result);
        return result;
    }

    public boolean visibilityReached(ViewHolder viewHolder) {
        final Rect r = new Rect();
        // A surface that is not shown, or has no part on screen, counts as not visible.
        if (viewHolder.surfaceView != null
                && viewHolder.surfaceView.isShown()
                && viewHolder.surfaceView.getGlobalVisibleRect(r)) {
            // Visible fraction is visible height over measured height; for example 150 of 300 px
            // gives 0.5, which meets a minimum of 0.5 or 50 but not 60.
            double d = (double) r.height();
            double h = viewHolder.surfaceView.getMeasuredHeight();
            return (d / h) >= getMinVisibiliy(viewHolder);
        }
        return false;
    }

    @Override
    public View bind(final VideoBanner item, final View result) {
        Log.v(TAG,"binding flow ad ...");
        // Set new view content
        final ViewHolder viewHolder = (ViewHolder) result.getTag();
        // The new item is stored first, so pending callbacks for the old banner see the changed
        // id.
        viewHolder.item = item;
        if (viewHolder.mediaPlayer != null) {
            // The previous player is detached from this surface before the reference is dropped;
            // setSurface can throw IllegalStateException, which is only logged.
            try {
                viewHolder.mediaPlayer.setSurface(null);
            } catch (IllegalStateException stateEx) {
                Log.d(TAG, "failed to clear mediaplayers surface", stateEx);
            }
        }
        viewHolder.mediaPlayer = null;
        final String videoUrl = item.getPlaybackUrl();
        boolean isBelowApi14 = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;

        // Playback needs API 14 or higher, a TextureView in the layout and shouldPlayVideo;
        // otherwise the row is hidden and only inventory is tracked.
        if (!isBelowApi14 // must be valid os version
                && viewHolder.surfaceView != null // surface must be initialized (this is done for version >= 14)
                && shouldPlayVideo(item)) { // must fullfill additional play conditions
            result.setVisibility(View.VISIBLE);

            VideoSurfaceTextureListener surfaceTextureListener = new VideoSurfaceTextureListener(viewHolder);
            // Each bind installs a new texture listener for this holder, replacing the one from
            // the previous bind.
            viewHolder.surfaceView.setSurfaceTextureListener(surfaceTextureListener);

            MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Once prepared, the player rewinds to 0 and the replay button is hidden.
                    // Banners without a VideoAd get their frequency-cap timestamp written here,
                    // and the URL joins playingUrls so later binds accept it.
                    mp.seekTo(0);
                    if (viewHolder.replayButton != null) {
                        viewHolder.replayButton.setVisibility(View.GONE);
                    }
                    // if no videoad available we have to update fc ourself
                    if (VideoBannerItemViewV14.this.isLegacyFlowAd(viewHolder.item)) {
                        updateFrequencyCap(videoUrl);
                    }
                    playingUrls.add(videoUrl);
                    result.setVisibility(View.VISIBLE);
                    updateSurfaceSize(mp, result);
                    // If the texture does not exist yet, the surface listener does this step when
                    // it appears.
                    if (viewHolder.surfaceView.isAvailable()) {
                        // if surface is available, we can activate autoplay
                        mp.setSurface(surfaceOf(viewHolder));
                        surfaceVisibilityObserver.connect(viewHolder);
                    }
                    // Attaching here matters because attachCompletionListener skips players that
                    // are not yet prepared.
                    attachCompletionListener(item, viewHolder);
                }
            };
            if (viewHolder.mediaPlayer == null) {
                // The repository supplies the player and calls onPreparedListener once it is
                // prepared; the completion listener attached right away only takes effect if the
                // player is already prepared.
                viewHolder.mediaPlayer = adRepository.getPlayer(viewHolder.item, onPreparedListener);
                attachCompletionListener(item, viewHolder);
            }
            if (viewHolder.mediaPlayer != null && viewHolder.surfaceView.isAvailable()) {
                // if surface is available, we can activate autoplay
                viewHolder.mediaPlayer.setSurface(surfaceOf(viewHolder));
                surfaceVisibilityObserver.connect(viewHolder);
            }
            // isCompleted treats a null player as completed, so a missing player also shows the
            // replay button.
            if (isCompleted(viewHolder.mediaPlayer)) {
                viewHolder.replayButton.setVisibility(View.VISIBLE);
                viewHolder.rootView.invalidate();
            } else {
                viewHolder.replayButton.setVisibility(View.GONE);
            }

            // Sizing is repeated after the next layout pass, when the helper and the parent have
            // measured sizes.
            result.post(new Runnable() {
                @Override
                public void run() {
                    updateSurfaceSize(viewHolder.mediaPlayer, result);
                }
            });
        } else {
            result.setVisibility(View.GONE);
            adRepository.trackInventory(item);
        }
        return result;
    }

    /**
     * Builds one Surface per holder from the current texture and reuses it; every call site runs
     * only after the texture is available, inside onSurfaceTextureAvailable or after an
     * isAvailable check.
     */
    private Surface surfaceOf(ViewHolder viewHolder) {
        if (viewHolder.surface == null) {
            viewHolder.surface = new Surface(viewHolder.surfaceView.getSurfaceTexture());
        }
        return viewHolder.surface;
    }

    private void attachCompletionListener(final VideoBanner item, final ViewHolder viewHolder) {
        if (viewHolder.mediaPlayer != null && viewHolder.mediaPlayer.isPrepared()) {
            viewHolder.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The callback acts only if the holder still owns this player and still shows
                    // the same banner id, so an old player cannot put a replay button on a rebound
                    // row.
                    if (viewHolder.mediaPlayer == mp && viewHolder.item.getId().equals(item.getId())) {
                        if (viewHolder.mediaPlayer.isPrepared()) {
                            viewHolder.replayButton.setVisibility(View.VISIBLE);
                            viewHolder.rootView.invalidate();
                        }
                    }
                }
            });
        }
    }

    private void updateSurfaceSize(final MediaPlayer mp, final View result) {
        if (mp != null) {
            try {
                final View layoutHelper = result.findViewById(de.eldelio.ntv.newsreader.lib.R.id.surface_layout_helper);
                float videoWidth = mp.getVideoWidth();
                float videoHeight = mp.getVideoHeight();
                // Without a known video size yet, a one-shot size listener is set that clears
                // itself and retries.
                if (videoWidth == 0 || videoHeight == 0) {
                    mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                            mp.setOnVideoSizeChangedListener(null);
                            updateSurfaceSize(mp, result);
                        }
                    });
                    return;
                }
                int maxHeight = layoutHelper.getMeasuredWidth();
                float ratio = videoHeight / videoWidth;
                int maxWidth = (int) (ratio * maxHeight);
                // With a parent, maxWidth becomes its inner height and maxHeight its inner width
                // times the ratio. For example, a 1280x720 video (ratio 0.5625) in a parent with
                // inner width 1000 and inner height 400 gives maxWidth 400 and maxHeight 562.
                if (result.getParent() != null) {
                    maxWidth = ((View) result.getParent()).getMeasuredHeight() - ((View) result.getParent()).getPaddingTop() - ((View) result.getParent()).getPaddingBottom();
                    maxHeight = ((View) result.getParent()).getMeasuredWidth() - ((View) result.getParent()).getPaddingLeft() - ((View) result.getParent()).getPaddingRight();
                }
                maxHeight = (int) (ratio * maxHeight);

                ViewGroup.LayoutParams layoutParams = layoutHelper.getLayoutParams();
                // In the example, 562 > 400, so the helper gets height 400 and width 711; with
                // inner height 800 it would get height 562 and MATCH_PARENT width. Without a
                // parent, both values equal ratio times the helper width, so the else branch
                // applies.
                if (maxHeight > maxWidth) {
                    layoutParams.height = maxWidth;
                    layoutParams.width = (int) ((videoWidth / videoHeight) * maxWidth);
                } else {
                    layoutParams.height = maxHeight;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                layoutHelper.setLayoutParams(layoutParams);
                layoutHelper.requestLayout();
            } catch (IllegalStateException stateEx) {
                Log.w(TAG, "tried to get video size from player in invalid state", stateEx);
            }
        }
    }

    @Override
    public boolean verifyView(View currentView) {
        // Recycled views are accepted only if they carry this class's ViewHolder tag.
        return currentView != null && currentView.getTag() instanceof ViewHolder;
    }

    /**
     * Returns whether a Banner is eligible to be played, this includes the check for a
     * video URL as well as a frequency cap.
     *
     * @param item The banner
     * @return Whether this Banner should be played as a Video Banner
     */
    private boolean shouldPlayVideo(VideoBanner item) {
        boolean legacyFlow = isLegacyFlowAd(item);

        // Playable when the URL has content and one of three holds: it was already prepared in
        // this view, the banner has no VideoAd and frequencyCapExpired passes, or it has a VideoAd
        // and the repository allows it.
        return StandardUtil.hasContent(item.getPlaybackUrl())
                && (playingUrls.contains(item.getPlaybackUrl()) // has already been played
                || (legacyFlow && frequencyCapExpired(item.getPlaybackUrl())) // is a legacy flow item and frequency cap was expired
                || (!legacyFlow && adRepository.shouldPlayVideo(item))); // has VideoAd object and VideoFlowAd should be played
    }

    /**
     * Returns whether an item has no instance of a VideoAd.
     *
     * @param item The VideoBanner to check.
     * @return {@code True} when {@code item} is not {@code null} and its VideoAd instance is {@code null}.
     */
    private boolean isLegacyFlowAd(VideoBanner item) {
        return item != null
                && item.getVideoAd() == null;
    }

    private boolean frequencyCapExpired(String videoUrl) {
        return videoUrl != null;
    }

    private String getFcKey(String videoUrl) {
        return "FC_" + videoUrl.hashCode();
    }

    private void updateFrequencyCap(String videoUrl) {
        if (videoUrl == null) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Stores the current time under the URL's key in the private INLINE_VIDEO_FC preferences.
        // It then removes every Long entry older than 30 days (2,592,000,000 ms); for example, an
        // entry written 31 days ago is removed, and one from 29 days ago stays.
        SharedPreferences preferences = getContext().getSharedPreferences("INLINE_VIDEO_FC", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        String fcKey = getFcKey(videoUrl);
        edit.putLong(fcKey, currentTimeMillis);
        edit.apply();
        // remove old entries
        long daysInMillis = 1000l * 60 * 60 * 24;
        long removeAge = 30l * daysInMillis;
        Map<String, ?> all = preferences.getAll();
        List<String> removeKeys = new LinkedList<String>();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            if (entry.getValue() instanceof Long) {
                if (currentTimeMillis > ((Long) entry.getValue() + removeAge)) {
                    removeKeys.add(entry.getKey());
                }
            }
        }
        for (String key : removeKeys) {
            edit.remove(key);
        }
        edit.apply();
    }

    private double getMinVisibiliy(ViewHolder viewHolder) {
        // Examples: 50 gives 0.5, 0.3 stays 0.3, 150 gives 1, and exactly 1 stays 1.
        double autoPlayMinimumVisibility = viewHolder.item.getAutoPlayMinimumVisibility();
        // values above 1 are treated as percent; the result is capped at 1
        return Math.min(1, autoPlayMinimumVisibility > 1 ? autoPlayMinimumVisibility / 100 : autoPlayMinimumVisibility);
    }

    private boolean continueVideo(ViewHolder viewHolder) {
        try {
            // Starts a muted player that has not completed and is not playing, then returns
            // whether it plays. A completed player gets the replay button shown. The method
            // returns false in that case, for a null player, and when the player throws
            // IllegalStateException.
            if (viewHolder.mediaPlayer != null && !isCompleted(viewHolder.mediaPlayer)) {
                viewHolder.mediaPlayer.setVolume(0, 0);
                if (!viewHolder.mediaPlayer.isPlaying()) {
                    viewHolder.mediaPlayer.start();
                }
                return viewHolder.mediaPlayer.isPlaying();
            } else if (viewHolder.mediaPlayer != null && viewHolder.replayButton != null) {
                viewHolder.replayButton.setVisibility(View.VISIBLE);
            }
        } catch (IllegalStateException ex) {
            // player in invalid state
        }
        return false;
    }

    /**
     * Media player is also completed if it is null
     */
    private boolean isCompleted(FlowAdMediaPlayer mediaPlayer) {
        return mediaPlayer == null || mediaPlayer.isCompleted();
    }
}
