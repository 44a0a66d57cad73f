package de.eldelio.ntv.main.audionews;

import android.os.Binder;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;

import de.eldelio.ntv.data.content.AudioArticle;
import de.eldelio.ntv.data.content.Feed;

/**
 * Local binder that gives clients in the same process direct access to the service and its queue
 * manager.
 */
public class AudioPlaybackBinder extends Binder {

    private AudioPlaybackService audioPlaybackService;
    private AudioQueueManager audioQueueManager;

    AudioPlaybackBinder(AudioPlaybackService service) {
        this.audioPlaybackService = service;
        this.audioQueueManager = service.getAudioQueueManager();
    }

    public MediaSessionCompat.Token getSessionToken() {
        return audioPlaybackService.getSessionToken();
    }

    public AudioArticle getCurrentAudioArticle() {
        return audioQueueManager.getCurrentAudioArticle();
    }

    /**
     * With a null article the current item is kept, and startPlayback receives true only in that
     * case.
     */
    public void play(AudioArticle article) {

        if (article != null) {
            audioQueueManager.setCurrentItem(article);
        }
        audioPlaybackService.startPlayback(article == null);
    }

    // startet playback eines Artikels innerhalb einer Section
    // und setzt die Position in der Warteschlange der Medien neu.
    public void play(AudioArticle article, MediaBrowserCompat.MediaItem section, boolean queueEntireFeed) {

        // The section must be applied first, because setCurrentItem then overrides the section's
        // start index whenever an article is given.
        audioQueueManager.setSection(section, queueEntireFeed);

        if (article != null) {
            audioQueueManager.setCurrentItem(article);
        }
        audioPlaybackService.startPlayback(true);
    }

    public boolean hasMedia() {
        return audioQueueManager.hasContent();
    }

    public void setPlayList(Feed playlist) {
        audioQueueManager.setFeed(playlist);
    }

    public void requestMainFeed(ContentDeliveryCallback callback) {
        audioPlaybackService.requestMainFeed(callback);
    }

    public AudioQueueManager getAudioQueueManager() {
        return audioQueueManager;
    }

    /**
     * Delivers the Main Feed.
     */
    public static class ContentDeliveryCallback {

        public void onContentAvailable(AudioFeed audioFeed) {

        }

        public void onErrorLoadingContent() {

        }
    }
}
