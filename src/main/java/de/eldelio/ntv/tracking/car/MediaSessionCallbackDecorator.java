/*
 * Forwards media session callbacks unchanged to a wrapped callback. A subclass can override single
 * methods, do extra work before or after calling super, and leave every other command to the
 * wrapped callback. Each method declared here passes its arguments straight to the delegate and,
 * where the method has a return value, returns the delegate's result.
 */
package de.eldelio.ntv.tracking.car;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaSessionCompat;

public class MediaSessionCallbackDecorator extends MediaSessionCompat.Callback
{
    /**
     * The callback that does the real handling; each override here ends in a call to it.
     */
    private final MediaSessionCompat.Callback delegate;


    /**
     * Must not be null, since each forwarded call dereferences it.
     */
    public MediaSessionCallbackDecorator(MediaSessionCompat.Callback decorated)
    {
        this.delegate = decorated;
    }

    /**
     * Custom commands and their ResultReceiver go straight through, so any reply comes from the
     * delegate.
     */
    @Override public void onCommand(String command, Bundle extras, ResultReceiver cb)
    {
        delegate.onCommand(command, extras, cb);
    }

    @Override public boolean onMediaButtonEvent(Intent mediaButtonEvent)
    {
        // The whole intent is handed to the delegate. Any play or pause the delegate derives from
        // a media button therefore runs on the delegate's own methods, not on overrides in a
        // subclass of this class.
        return delegate.onMediaButtonEvent(mediaButtonEvent);
    }

    @Override public void onPrepare()
    {
        delegate.onPrepare();
    }

    @Override public void onPrepareFromMediaId(String mediaId, Bundle extras)
    {
        delegate.onPrepareFromMediaId(mediaId, extras);
    }

    @Override public void onPrepareFromSearch(String query, Bundle extras)
    {
        delegate.onPrepareFromSearch(query, extras);
    }

    @Override public void onPrepareFromUri(Uri uri, Bundle extras)
    {
        delegate.onPrepareFromUri(uri, extras);
    }

    @Override public void onPlay()
    {
        delegate.onPlay();
    }

    @Override public void onPlayFromMediaId(String mediaId, Bundle extras)
    {
        delegate.onPlayFromMediaId(mediaId, extras);
    }

    @Override public void onPlayFromSearch(String query, Bundle extras)
    {
        delegate.onPlayFromSearch(query, extras);
    }

    @Override public void onPlayFromUri(Uri uri, Bundle extras)
    {
        delegate.onPlayFromUri(uri, extras);
    }

    @Override public void onSkipToQueueItem(long id)
    {
        delegate.onSkipToQueueItem(id);
    }

    @Override public void onPause()
    {
        delegate.onPause();
    }

    @Override public void onSkipToNext()
    {
        delegate.onSkipToNext();
    }

    @Override public void onSkipToPrevious()
    {
        delegate.onSkipToPrevious();
    }

    @Override public void onFastForward()
    {
        delegate.onFastForward();
    }

    @Override public void onRewind()
    {
        delegate.onRewind();
    }

    @Override public void onStop()
    {
        delegate.onStop();
    }

    @Override public void onSeekTo(long pos)
    {
        delegate.onSeekTo(pos);
    }

    @Override public void onSetRating(RatingCompat rating)
    {
        delegate.onSetRating(rating);
    }

    /**
     * The two rating overloads are forwarded separately, so the delegate sees whichever variant
     * the session called.
     */
    @Override public void onSetRating(RatingCompat rating, Bundle extras)
    {
        delegate.onSetRating(rating, extras);
    }

    @Override public void onSetCaptioningEnabled(boolean enabled)
    {
        delegate.onSetCaptioningEnabled(enabled);
    }

    @Override public void onSetRepeatMode(int repeatMode)
    {
        delegate.onSetRepeatMode(repeatMode);
    }

    @Override public void onSetShuffleMode(int shuffleMode)
    {
        delegate.onSetShuffleMode(shuffleMode);
    }

    @Override public void onCustomAction(String action, Bundle extras)
    {
        delegate.onCustomAction(action, extras);
    }

    @Override public void onAddQueueItem(MediaDescriptionCompat description)
    {
        delegate.onAddQueueItem(description);
    }

    @Override public void onAddQueueItem(MediaDescriptionCompat description, int index)
    {
        delegate.onAddQueueItem(description, index);
    }

    @Override public void onRemoveQueueItem(MediaDescriptionCompat description)
    {
        delegate.onRemoveQueueItem(description);
    }

    @Override @Deprecated public void onRemoveQueueItemAt(int index)
    {
        // Forwarded even though deprecated, so index-based removal still reaches the delegate.
        delegate.onRemoveQueueItemAt(index);
    }
}
