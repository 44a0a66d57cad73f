package de.eldelio.ntv.ad;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import de.eldelio.ntv.WebActivity;
import de.eldelio.ntv.appframe.ClickTargets;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.billing.Billing;
import de.eldelio.ntv.callables.LoadVideoBannerToCacheCallable;
import de.eldelio.ntv.data.ads.VideoBanner;
import de.eldelio.ntv.integration.WebServiceCaller;
import de.eldelio.ntv.tasks.AsyncCallableTask;
import de.eldelio.ntv.tracking.PixelBroker;
import de.eldelio.robotarms.util.StandardUtil;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Store for (final) flow ad objects provided in an advertisement unit.
 *
 */
public class VideoFlowAdRepository {

    /**
     * Created lazily in getInstance without synchronization, so it must only be accessed from one
     * thread.
     */
    private static VideoFlowAdRepository instance = null;

    private Map<String, VideoFlowAdHolder> repository = new HashMap<String, VideoFlowAdHolder>();
    /**
     * Ids whose AI pixels were already sent. An entry is cleared only by release(), so pixels fire
     * once per registration.
     */
    private Set<String> doneAiCalls = new HashSet<String>();

    /**
     * @return instance of singleton repository.
     */
    public static VideoFlowAdRepository getInstance() {
        if (instance == null) {
            instance = new VideoFlowAdRepository();
        }
        return instance;
    }

    /**
     * Constructor
     */
    private VideoFlowAdRepository() {
    }

    /**
     * Puts an video ad into the flowadrepository
     *
     * @param flowAd
     */
    public void registerFlowAd(final VideoBanner flowAd) {
        // An id is registered at most once, and only when not ads-free and on Wi-Fi. Without a
        // holder, getPlayer returns null and the tracking methods do nothing for that id.
        if (!repository.containsKey(flowAd.getId()) && !Billing.isAdsFree()) {

            NetworkInfo netw = WebServiceCaller.getInstance().determineNetworkInfo();
            if (netw != null) {
                if (netw.getType() == ConnectivityManager.TYPE_WIFI) {
                    final VideoFlowAdHolder holder = new VideoFlowAdHolder();
                    repository.put(flowAd.getId(), holder);
                    if (flowAd.getVideoAd() == null) {
                        // Loads the video ad into the cache in the background, only when it is not
                        // already present.
                        new AsyncCallableTask<>(new LoadVideoBannerToCacheCallable(flowAd)).execute();
                    }
                }
            }
        }
    }

    /**
     * @param video to check
     * @return <code>true</code> if video should be played, <code>false</code> if not.
     */
    public boolean shouldPlayVideo(final VideoBanner video) {
        boolean result = false;
        if (video != null) {
            final VideoFlowAdHolder holder = repository.get(video.getId());

            // Null video or unregistered id gives false. Otherwise the result depends only on the
            // video URL having content.
            result = holder != null && StandardUtil.hasContent(video.getPlaybackUrl());
        }
        return result;
    }

    /**
     * Prepare, start, stop and release the video player after use.
     *
     * @param flowAd to play video for
     * @param onPreparedListener set if requires, call #start after getting instance from here.
     * @return Mediaplayer instance or <c>null</c> if no ad for this id found in repository or its
     *         video could not be opened.
     */
    public FlowAdMediaPlayer getPlayer(final VideoBanner flowAd, final MediaPlayer.OnPreparedListener onPreparedListener) {
        FlowAdMediaPlayer result = null;
        final VideoFlowAdHolder holder = repository.get(flowAd.getId());
        if (holder != null) {
            // One player per holder. Later calls return the same player and ignore the listener
            // passed in.
            if (holder.mediaplayer == null) {
                holder.mediaplayer = new FlowAdMediaPlayer();
                holder.mediaplayer.setOnPreparedListener(onPreparedListener);
                try {
                    holder.mediaplayer.setDataSource(NtvApplication.getCurrentApplication(),
                                                        Uri.parse(flowAd.getPlaybackUrl()));
                    holder.mediaplayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                    holder.mediaplayer.release();
                    holder.mediaplayer = null;
                }
            }
            result = holder.mediaplayer;
        }
        return result;
    }

    /**
     * Notify flowadrepository that the sky is going to fall down.
     *
     */
    public void pauseFlowAds() {
        Collection<VideoFlowAdHolder> temp = repository.values();
        for (VideoFlowAdHolder holder : temp) {
            if (holder.resumeListener != null) holder.resumeListener.onPauseFlowAd();
        }
    }

    /**
     * Tell the listener of all registered flowads that they have been successfully grabbed to heaven
     * and can resume their jubilant offering if the sky has stopped falling down.
     *
     */
    public void resumeFlowAds() {
        Collection<VideoFlowAdHolder> temp = repository.values();
        for (VideoFlowAdHolder holder : temp) {
            if (holder.resumeListener != null) holder.resumeListener.onResumeFlowAd();
        }
    }

    /**
     * Attach a listener to a repository entry, which will be called be on resume calls.
     * Remove the listener if you don't need it anymore (e.g. on activity#onStop)
     *
     * @param flowAd to attach listener to
     * @param listener to attach.
     */
    public void setOnResumeFlowAdListener(final VideoBanner flowAd, final FlowAdLifeCycleListerner listener) {
        VideoFlowAdHolder holder = repository.get(flowAd.getId());
        if (holder != null) {
            holder.resumeListener = listener;
        }
    }

    /**
     * Release and remove a video ad from storage.
     *
     * @param flowAd
     */
    public void release(final VideoBanner flowAd) {
        VideoFlowAdHolder holder = repository.get(flowAd.getId());
        // Removing both entries means a later registerFlowAd with the same id starts fresh,
        // including AI pixels.
        repository.remove(flowAd.getId());
        doneAiCalls.remove(flowAd.getId());
        if (holder != null) {
            if (holder.mediaplayer != null) {
                // Default: release media player
                holder.mediaplayer.release();
                holder.mediaplayer = null;
            }
        }
    }

    /**
     * Do ai call for this videobang, if it has not yet been called once for
     * this id.
     *
     * @param banner
     */
    public void doAiCall(VideoBanner banner) {
        final VideoFlowAdHolder holder = repository.get(banner.getId());
        if (holder != null) {
            if (!doneAiCalls.contains(banner.getId())) {
                doneAiCalls.add(banner.getId());
                PixelBroker.doAllPixelCalls(banner.getViewPixels());
            }
        }
    }

    /**
     * Convenience method
     *
     * @param banner
     */
    public void trackInventory(VideoBanner banner) {
       doAiCall(banner);
    }

    /**
     * Do clickPixelCalls
     *
     * @param banner
     */
    public void trackFullscreenEvent(VideoBanner banner) {
        final VideoFlowAdHolder holder = repository.get(banner.getId());
        if (holder != null) {
                // Marks the AI call as done, so doAiCall later skips the AI pixels. Click pixels
                // fire on every call.
                doneAiCalls.add(banner.getId());
                PixelBroker.doAllPixelCalls(banner.getClickPixels());
        }
    }

    /**
     * Open Ad click target and handle clickthorugh pixels.
     *
     * @param video
     */
    public void openAdTarget(Context caller, VideoBanner video) {
        final VideoFlowAdHolder holder = repository.get(video.getId());
        if (holder != null) {
            Uri target = Uri.parse(video.getClickTargetUrl());
            Intent intent = ClickTargets.getIntentForUrl(caller, target);
            // Falls back to WebActivity when no other target handles the URL.
            if (intent == null) {
                // Open in ntv webview
                intent = WebActivity.createIntent(caller, target);
            }
            caller.startActivity(intent);
            // Click-through pixels fire after the activity is started, and only for registered
            // ads.
            PixelBroker.doAllPixelCalls(video.getClickThroughPixels());
        }
    }


    /**
     * Listener interface (one listener per flow ad, simple enough).
     * 
     */
    public interface FlowAdLifeCycleListerner {
        void onPauseFlowAd();
        void onResumeFlowAd();
    }

    /**
     * Internal holder for flow ads and resoucres used with them.
     *
     */
    private class VideoFlowAdHolder {
        FlowAdMediaPlayer mediaplayer = null;
        FlowAdLifeCycleListerner resumeListener = null;
    }
}
