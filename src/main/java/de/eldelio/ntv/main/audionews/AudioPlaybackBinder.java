package de.eldelio.ntv.main.audionews;

import android.os.Binder;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;

import de.eldelio.ntv.data.content.AudioArticle;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.Section;

/**
 * Local binder that gives clients in the same process direct access to the service and its queue
 * manager.
 */
public class AudioPlaybackBinder extends Binder {

    private AudioPlaybackService audioPlaybackService;
    private Feed playlist;

    AudioPlaybackBinder(AudioPlaybackService service) {
        this.audioPlaybackService = service;
    }

    public MediaSessionCompat.Token getSessionToken() {
        return audioPlaybackService.getSessionToken();
    }

    public AudioArticle getCurrentAudioArticle() {
        return audioPlaybackService.getCurrentArticle();
    }

    /**
     * Plays the playlist from the article. A null article goes on with the current item, or starts
     * the playlist from its first audio when nothing is loaded.
     */
    public void play(AudioArticle article) {

        if (article != null || audioPlaybackService.getCurrentArticle() == null) {
            audioPlaybackService.startPlayback(playlist, article);
        }
        audioPlaybackService.playAudio(false);
    }

    // startet playback eines Artikels innerhalb einer Section
    // und setzt die Position in der Warteschlange der Medien neu.
    public void play(AudioArticle article, MediaBrowserCompat.MediaItem section, boolean queueEntireFeed) {

        // Without an article the section's first audio plays; with queueEntireFeed the whole
        // playlist is queued, else only the section.
        Feed feed = playlist;
        if (!queueEntireFeed && section != null && playlist != null) {
            final Section playedSection = findSection(section.getMediaId());
            if (playedSection != null) {
                feed = new Feed(MenuItemType.SECTION);
                feed.addSection(playedSection);
            }
        }
        audioPlaybackService.startPlayback(feed, article);
        audioPlaybackService.playAudio(false);
    }

    /**
     * The service's browser ids are "section <index>".
     */
    private Section findSection(final String mediaId) {
        for (int i = 0; i < playlist.getSections().size(); i++) {
            if (("section " + i).equals(mediaId)) {
                return playlist.getSections().get(i);
            }
        }
        return null;
    }

    public boolean hasMedia() {
        return audioPlaybackService.getCurrentArticle() != null;
    }

    public void setPlayList(Feed playlist) {
        this.playlist = playlist;
    }

    public void requestMainFeed(ContentDeliveryCallback callback) {
        audioPlaybackService.requestMainFeed(callback);
    }

    /**
     * The position of the playing item in the playlist.
     */
    public int getCurrentIndexOnQueue() {
        return audioPlaybackService.getCurrentWindowIndex();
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
