/*
 * Sends analytics for Android Auto use, but only while the device's UI mode is car. It wraps the
 * app's media session callback in a decorator so that play, pause and skip commands are reported
 * as events. It listens for mode switches through a CarModeReceiver and reports browsing and
 * playback starts as page views. The constructor registers the receiver and swaps the session
 * callback, so destroy has to be called to unregister it.
 */
package de.eldelio.ntv.tracking.car;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.SparseArray;

import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.content.AudioArticle;
import de.eldelio.ntv.main.audionews.AudioQueueManager;
import de.eldelio.ntv.tracking.Analytics;

public class AndroidAutoTracking implements CarModeReceiver.Listener
{
    private final CarModeReceiver carModeReceiver = new CarModeReceiver(this);
    /**
     * Fetched from the application singleton during construction, so the application must already
     * exist when this class is created.
     */
    private final Analytics analytics = NtvHandsetApplication.getCurrentApplication().getCarAnalytics();
    private final Context context;
    private final UiModeManager uiModeManager;
    private final MediaSessionCompat mediaSession;
    private final AudioQueueManager audioQueueManager;

    /**
     * Extra dimensions sent with every view. It holds one entry, index 9 mapped to "Android Auto",
     * which the constructor adds.
     */
    private SparseArray<String> customDimensions = new SparseArray<>(1);

    public AndroidAutoTracking(Context context, MediaSessionCompat mediaSession, MediaSessionCompat.Callback callback, AudioQueueManager audioQueueManager)
    {
        customDimensions.put(9, "Android Auto");

        this.context = context;
        uiModeManager = (UiModeManager)context.getSystemService(Context.UI_MODE_SERVICE);
        this.mediaSession = mediaSession;
        this.audioQueueManager = audioQueueManager;

        // The session now calls the wrapper, which tracks the action and calls the given callback,
        // so the given callback still does the real handling.
        mediaSession.setCallback(createMediaSessionCallback(callback));

        carModeReceiver.register(context);
    }

    public AndroidAutoTracking destroy()
    {
        carModeReceiver.unregister(context);
        // Always returns null, which lets a caller drop its reference in one step with tracking =
        // tracking.destroy().
        return null;
    }

    private MediaSessionCompat.Callback createMediaSessionCallback(final MediaSessionCompat.Callback decorated)
    {
        return new MediaSessionCallbackDecorator(decorated)
        {
            @Override public void onPlay()
            {
                super.onPlay();
                trackAction("Play");
            }

            @Override public void onPause()
            {
                super.onPause();
                trackAction("Pause");
            }

            @Override public void onSkipToNext()
            {
                // Tracked before delegating, so the article URL is read before the delegate acts
                // on the skip. Play and pause are tracked after.
                trackAction("Forward");
                super.onSkipToNext();
            }

            @Override public void onSkipToPrevious()
            {
                trackAction("Backward");
                super.onSkipToPrevious();
            }
        };
    }

    private String getCurrentArticleUrl()
    {
        final Article currentAudioArticle = audioQueueManager.getCurrentAudioArticle();
        return currentAudioArticle == null ? null : currentAudioArticle.getLinkUrl();
    }

    @Override public void onCarModeChanged(boolean entered)
    {
        // Counts as a handover only when car mode is entered while the session reports
        // STATE_PLAYING. Leaving car mode sends nothing.
        if (entered && mediaSession.getController().getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING)
        {
            trackAction("Handover");
        }
    }

    public void onUserBrowses(String section)
    {
        trackView(section);
    }

    public void onStartPlayback(AudioArticle article, boolean connectedToTV)
    {
        trackView(article.getLinkUrl());
    }

    private void trackView(String url)
    {
        if (isCarMode())
        {
            analytics.sendView(url, customDimensions);
        }
    }

    public boolean isCarMode()
    {
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR;
    }

    private void trackAction(String action)
    {
        if (isCarMode())
        {
            // The event label is the current article's link, or null when the queue has no current
            // article.
            analytics.sendEvent("Android Auto", action, getCurrentArticleUrl());
        }
    }
}
