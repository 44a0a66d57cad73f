/*
 * Keeps the playback position for a media session. It builds an AudioFeed from a Feed, hands that
 * feed's flat queue to the MediaSessionCompat, and tracks currentIndexOnQueue as an index into
 * that queue. The navigation methods move the index. getCurrentAudioArticle maps the item at the
 * index back to its article through the feed's content relations. Listeners are told whenever a
 * new feed is set, and also receive the current feed when they register. The listener list is the
 * only state accessed under a lock.
 */
package de.eldelio.ntv.main.audionews;

import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;

import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.content.AudioArticle;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * Verwaltet die Warteschlange der für den Sprachausgabe
 * <p>
 * Die Warteschlange wird aus einem AudioFeed gebildet.
 */
public class AudioQueueManager {

    private final MediaSessionCompat mediaSession;
    /**
     * Null until a feed is set; after that it is the same list object as the current AudioFeed's
     * flat queue.
     */
    private List<MediaSessionCompat.QueueItem> playingQueue;
    /**
     * May point outside the queue, so isReadyToPlay guards every read of the item at this index.
     */
    private int currentIndexOnQueue = 0;
    private AudioFeed mainAudioFeed = null;

    private final List<AudioFeedListener> audioFeedListeners = new ArrayList<>();

    public AudioQueueManager(final MediaSessionCompat mediaSession) {
        this.mediaSession = mediaSession;
    }

    public boolean canSkipToPrevious() {
        return currentIndexOnQueue > 0;
    }

    /**
     * Needs playingQueue to be set, because it reads the queue's size without a null check.
     */
    public boolean canSkipToNext() {
        return currentIndexOnQueue < playingQueue.size() - 1;
    }

    /**
     * Liefert die erste Position des Queue-Bereichs, in dem die uebergebenen Mediengruppe (Section)
     * auf der Abspielliste liegt.
     *
     * @param section Id mit der die Section identifiziert werden kann.
     * @return erste Position des Queue-Bereichs.
     */
    private int getQueuePositionForBeginOfSection(MediaBrowserCompat.MediaItem section) {

        // Returns 0 when no section is given, no feed exists or the current index is out of range.
        int startGlobeQueuePos = 0;
        if (section != null && mainAudioFeed != null && currentIndexOnQueue >= 0 && currentIndexOnQueue < playingQueue.size()) {

            final List<MediaBrowserCompat.MediaItem> sectionMediaItems = mainAudioFeed.getSectionMediaItems();

            for (MediaBrowserCompat.MediaItem mi : sectionMediaItems) {

                // gesuchte Section erreicht: aufhoeren zu suchen
                if (mi.getMediaId().equals(section.getMediaId())) {
                    break;
                }

                // gesuchte Section nicht erreicht, dann Mediengruppen Groesse zur Globalqueue
                // dazu aufsummieren.
                startGlobeQueuePos += mainAudioFeed.getSectionContents(mi.getMediaId()).size();
            }
        }

        return startGlobeQueuePos;
    }

    /**
     * Returns true only when the index actually changes; the callers in this class ignore the
     * result.
     */
    public boolean setCurrentIndexOnQueue(int index) {
        boolean changed = false;

        if (index != this.currentIndexOnQueue) {
            this.currentIndexOnQueue = index;
            changed = true;
        }

        return changed;
    }


    public MediaSessionCompat.QueueItem getCurrentQueueItem() {

        return isReadyToPlay() ? playingQueue.get(currentIndexOnQueue) : null;
    }

    public boolean skipToQueueItem(long queueId) {

        if (playingQueue == null) {
            return false;
        }

        int index = 0;

        // Linear search by queue id; the item's list position becomes the new index. An unknown id
        // leaves the index unchanged.
        for (MediaSessionCompat.QueueItem qi : playingQueue) {
            if (qi.getQueueId() == queueId) {
                setCurrentIndexOnQueue(index);
                return true;
            }
            index++;
        }

        return false;
    }

    public boolean skipToNext() {
        if (canSkipToNext()) {
            setCurrentIndexOnQueue(currentIndexOnQueue + 1);
            return true;

        } else {
            // Wenn am Ende angekommen, dann wieder von vorne mit dem anfangen, was wir haben.
            // Aber logischerweise geben wir kein Success zurueck.
            setCurrentIndexOnQueue(0);
            // At the end the index wraps to 0, yet the method reports false.
            return false;
        }
    }

    public boolean skipToPrevious() {
        if (canSkipToPrevious()) {
            setCurrentIndexOnQueue(currentIndexOnQueue - 1);
            return true;
        }
        // No wrap at the start: at index 0 nothing changes.
        return false;
    }

    public AudioArticle getCurrentAudioArticle() {
        final MediaSessionCompat.QueueItem currentItem = getCurrentQueueItem();
        if (currentItem == null) return null;
        return mainAudioFeed.getContentRelation(currentItem.getDescription().getMediaId()).getAudioArticle();
    }

    public void setCurrentItem(final AudioArticle audioArticle) {

        // Without a feed, the article is wrapped in a one-section feed so it can be played alone.
        // An article missing from an existing feed finds no relation, and the position stays as it
        // is.
        if (mainAudioFeed == null) {

            final Feed feed = new Feed(MenuItemType.SECTION);
            final Section section = new Section();
            section.addSectionItem(audioArticle);
            feed.addSection(section);
            setMainAudioFeed(feed);
        }

        setCurrentItem(mainAudioFeed.getContentRelation(audioArticle.getMediaId()));
    }

    public void setSection(final MediaBrowserCompat.MediaItem mediaItem, boolean playEntireFeed) {

        if (!playEntireFeed && mediaItem != null) {
            // When the whole feed plays or no section is given, the index is left where it is.
            currentIndexOnQueue = getQueuePositionForBeginOfSection(mediaItem);
        }
    }

    public void setFeed(Feed feed) {
        setMainAudioFeed(feed);
    }


    public AudioFeed getMainAudioFeed() {
        return mainAudioFeed;
    }

    public void setPlayingQueue(final List<MediaSessionCompat.QueueItem> queue) {
        // Compares references, so the session is only sent the queue when a different list object
        // comes in.
        if (playingQueue != queue) {
            playingQueue = queue;
            mediaSession.setQueue(queue);
        }
    }

    public void setMainAudioFeed(Feed audioFeed) {

        // A null feed is ignored and keeps the previous state.
        if (audioFeed != null) {

            currentIndexOnQueue = 0;
            mainAudioFeed = new AudioFeed(audioFeed);
            setPlayingQueue(mainAudioFeed.getFlatQueue());

            notifyAudioFeedListeners();
        }
    }

    private void notifyAudioFeedListeners() {

        final ArrayList<AudioFeedListener> listeners;

        synchronized (audioFeedListeners) {
            // Listeners are copied under the lock and called outside it, so a listener may add or
            // remove listeners during its callback.
            listeners = new ArrayList<>(audioFeedListeners);
        }

        for (AudioFeedListener l : listeners) {
            l.onAudioFeedUpdated(mainAudioFeed);
        }
    }

    public boolean hasContent() {
        return mainAudioFeed != null;
    }

    public List<MediaBrowserCompat.MediaItem> getSections() {
        return mainAudioFeed.getSectionMediaItems();
    }

    public List<MediaBrowserCompat.MediaItem> getSectionContents(String mediaId) {
        return mainAudioFeed.getSectionContents(mediaId);
    }

    public void setCurrentItemByMediaId(String mediaId) {

        if (mainAudioFeed != null) {
            final AudioFeed.ContentRelation cr = mainAudioFeed.getContentRelation(mediaId);
            setCurrentItem(cr);
        }
    }

    private void setCurrentItem(AudioFeed.ContentRelation cr) {

        if (cr != null) {
            // Always switches back to the flat queue of the whole feed, then moves to the
            // article's global position.
            setPlayingQueue(getMainAudioFeed().getFlatQueue());
            currentIndexOnQueue = cr.globalQueueIndex;
        }
    }

    public boolean isReadyToPlay() {
        return playingQueue != null && currentIndexOnQueue >= 0 && currentIndexOnQueue < playingQueue.size();
    }

    public void addAudioFeedListener(AudioFeedListener listener) {
        synchronized (audioFeedListeners) {
            audioFeedListeners.add(listener);
        }

        // A new listener gets the current feed right away, so it does not have to wait for the
        // next change.
        if (mainAudioFeed != null) {
            listener.onAudioFeedUpdated(mainAudioFeed);
        }
    }

    public void removeAudioFeedListener(AudioFeedListener listener) {
        synchronized (audioFeedListeners) {
            audioFeedListeners.remove(listener);
        }
    }

    public int getCurrentIndexOnQueue() {
        return currentIndexOnQueue;
    }

    public interface AudioFeedListener {

        void onAudioFeedUpdated(AudioFeed audioFeed);
    }
}
