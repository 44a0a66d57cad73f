/*
 * Turns a content Feed into the structures that the Android media browser and media session use.
 * It builds one browsable item for each section that holds audio, the playable items of each
 * section keyed by section id, one flat queue over all audio articles in feed order, and a lookup
 * from media id to article and queue position. The inner Builder fills all of these once, in the
 * constructor, by writing directly into the outer class's collections. The getters return those
 * same live collections. Section items that are not AudioArticle are skipped everywhere.
 */
package de.eldelio.ntv.main.audionews;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;

import de.eldelio.ntv.data.content.AudioArticle;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.SectionItem;
import de.syvovio.util.AspectRatio;
import de.eldelio.ntv.util.Utils;
import de.eldelio.robotarms.util.StandardUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class AudioFeed {

    /**
     * Kept so that the builder can read its sections and link URL, which end up in every item's
     * extras.
     */
    public final Feed feed;
    /**
     * Holds the browsable entries in section order, one for each section with at least one audio
     * article.
     */
    private final List<MediaBrowserCompat.MediaItem> sectionMediaItems = new ArrayList<>();
    /**
     * Keyed by the "section <index>" id of the section's browsable entry; each value lists that
     * section's playable items in order.
     */
    private final Map<String, List<MediaBrowserCompat.MediaItem>> articleMediaItems = new HashMap<>();
    /**
     * The QueueItem objects here are the same instances that sit in the per-section queues of the
     * ContentRelation entries.
     */
    private final List<MediaSessionCompat.QueueItem> globalQueue = new ArrayList<>();
    /**
     * A later article with the same media id replaces the entry of an earlier one.
     */
    private Map<String, ContentRelation> contentCache = new HashMap<>();

    public AudioFeed(final Feed audioFeed) {
        feed = audioFeed;
        // The feed field must be assigned before this call, because the inner Builder reads it.
        new Builder().build();
    }

    public List<MediaSessionCompat.QueueItem> getFlatQueue() {
        return globalQueue;
    }

    public List<MediaBrowserCompat.MediaItem> getSectionMediaItems() {
        return sectionMediaItems;
    }

    /**
     * Unknown ids yield an empty list instead of null, so callers that add up section sizes need
     * no null check.
     */
    public List<MediaBrowserCompat.MediaItem> getSectionContents(final String mediaId) {
        final List<MediaBrowserCompat.MediaItem> items = articleMediaItems.get(mediaId);
        return (items == null) ? Collections.emptyList() : items;
    }

    /**
     * Returns null for a media id that no audio article in the feed carries.
     */
    public ContentRelation getContentRelation(final String mediaId) {
        return contentCache.get(mediaId);
    }

    /**
     * Links an article to the queue of its own section and to its position in the flat queue.
     */
    static class ContentRelation {
        private final AudioArticle audioArticle;
        public final List<MediaSessionCompat.QueueItem> playingQueue;
        public final int globalQueueIndex;

        /**
         * sectionQueue is the list that addSection is still filling, so once the build finishes,
         * playingQueue holds the whole section.
         */
        public ContentRelation(final AudioArticle audioArticle, final List<MediaSessionCompat.QueueItem> sectionQueue, final int localPosition, final int globalQueuePosition) {
            this.audioArticle = audioArticle;
            this.playingQueue = sectionQueue;
            this.globalQueueIndex = globalQueuePosition;
        }

        public AudioArticle getAudioArticle() {
            return audioArticle;
        }

    }

    private class Builder {


        /**
         * Both description builders are reused for every item. Content descriptions set every
         * field on each call, so nothing carries over from one article to the next.
         */
        private final MediaDescriptionCompat.Builder directoryMediaDescriptionBuilder = new MediaDescriptionCompat.Builder();
        private final MediaDescriptionCompat.Builder contentMediaDescriptionBuilder = new MediaDescriptionCompat.Builder();


        /**
         * Clears the shared collections first, so a build always starts from empty state.
         */
        public void build() {
            sectionMediaItems.clear();
            articleMediaItems.clear();
            contentCache.clear();
            globalQueue.clear();

            final List<Section> sections = feed.getSections();
            // Running offset into the flat queue, threaded through addSection. With sections of 2
            // and 3 audio articles, the first call returns 2 and the second returns 5.
            int globalQueueIndex = 0;

            for (int i = 0; i < sections.size(); ++i) {

                final Section section = sections.get(i);
                globalQueueIndex = addSection(globalQueueIndex, i, section);
            }
        }

        /**
         * Fuegt eine Section, also Bereich in der Liste der News/Artikel hinzu
         * @param globalQueuePosition aktuelle globale Position in der Abspiel-Warteschlange
         * @param sectionPosition Position der Section relativ zur Liste der Sections
         * @param section Section mit AudioArticles als Items
         * @return globale Position in der Abspiel-Warteschlange nach dieser Section
         */
        public int addSection(final int globalQueuePosition, final int sectionPosition, final Section section) {

            final List<SectionItem> sectionItems = section.getSectionItems();

            final ArrayList<MediaSessionCompat.QueueItem> sectionQueue = new ArrayList<>();
            final List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
            // Position of the article inside this section's queue.
            int localQueueIndex = 0;
            int queueItemCount = 0;

            for (int i = 0; i < sectionItems.size(); ++i) {

                SectionItem si = sectionItems.get(i);

                if (si instanceof AudioArticle) {

                    // Counted before it is used, so the article's global index is
                    // globalQueuePosition + queueItemCount - 1. With a start of 2, the first audio
                    // article gets index 2 and the third gets index 4.
                    queueItemCount++;
                    final AudioArticle audioArticle = ((AudioArticle) si);
                    final MediaBrowserCompat.MediaItem mediaItem;
                    final MediaDescriptionCompat mediaDescription = buildMediaDescription(audioArticle, audioArticle.getMediaId(), sectionPosition, section);

                    mediaItem = new MediaBrowserCompat.MediaItem(mediaDescription, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
                    contentCache.put(audioArticle.getMediaId(), new ContentRelation(audioArticle, sectionQueue, localQueueIndex++, globalQueuePosition + queueItemCount-1));


                    mediaItems.add(mediaItem);

                    // The same QueueItem goes into both queues, which keeps the section queue and
                    // the flat queue consistent.
                    final MediaSessionCompat.QueueItem qi = new MediaSessionCompat.QueueItem(mediaDescription, audioArticle.calcQueueItemId());
                    sectionQueue.add(qi);
                    globalQueue.add(qi);

                }
            }

            // A section without audio gets no entry, yet it still uses up its index. Ids can
            // therefore skip numbers, as in "section 0" and "section 2", which matches the
            // index-based lookup in AudioPlaybackBinder.findSection.
            if (!mediaItems.isEmpty()){
                final String sectionId = "section " + sectionPosition;

                articleMediaItems.put(sectionId, mediaItems);

                // Eintrag in die globale Liste der Sections
                directoryMediaDescriptionBuilder.setTitle(section.getTitle());
                directoryMediaDescriptionBuilder.setMediaId(sectionId);

                sectionMediaItems.add(new MediaBrowserCompat.MediaItem(directoryMediaDescriptionBuilder.build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));

            }

            return globalQueuePosition + queueItemCount;
        }

        private MediaDescriptionCompat buildMediaDescription(AudioArticle article, final String mediaId, final int sectionPosition, final Section section) {

            final Bundle bundle = new Bundle();
            bundle.putString("de.syvovio.ARTICLE_ID", article.getId());
            bundle.putString("de.syvovio.FEED_URL", feed.getLinkUrl());

            bundle.putString("de.syvovio.AUTHOR", article.getAuthor());
            bundle.putString("de.syvovio.SECTION_TITLE", section.getTitle());
            bundle.putInt("de.syvovio.SECTION_INDEX", sectionPosition);
            // This index counts every section item, non-audio ones included, so it can differ from
            // the article's position in the section queue.
            bundle.putInt("de.syvovio.ITEM_INDEX", section.getSectionItems().indexOf(article));

            // If the JSON conversion fails, only a stack trace is printed and the image key stays
            // out of the bundle.
            if (article.getImage() != null) {
                try {
                    bundle.putString("de.syvovio.ARTICLE_IMAGE", article.getImage().toJSON().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Also used as the QueueItem description, so session clients see the same media id,
            // texts and extras as browser clients.
            final MediaDescriptionCompat mediaDescription = contentMediaDescriptionBuilder
                    .setMediaId(mediaId)
                    .setTitle(article.getHeadline())
                    .setSubtitle(article.getSubHeadline())
                    .setDescription(article.getShortCopy())
                    .setIconUri(getIconUri(article))
                    .setMediaUri(article.getLinkUrl() == null ? null : Uri.parse(article.getLinkUrl()))
                    .setExtras(bundle)
                    .build();

            return mediaDescription;
        }

        /**
         * Liefert die URL zu einem Image des AudioArticles.
         * Ein Image für 1:1 wird bevorzugt,
         * sollte das nicht verfuegbar sein, 4:3.
         * @param article AudioArticle mit Image Information.
         * @return ImageURI fuer Android-Mediastack.
         */
        private Uri getIconUri(AudioArticle article) {
            // Tries a 1:1 image URL at size 200 first, then 4:3, then the article's plain image
            // URL. The result is null when none has content, or when the article has no image at
            // all.
            if (article.getImage() != null){
                String url = Utils.calculateUrl(article.getImage(), AspectRatio.AR_1BY1, 200);
                if (StandardUtil.isEmpty(url)) {
                    url = Utils.calculateUrl(article.getImage(), AspectRatio.AR_4BY3, 200);
                }

                if (StandardUtil.isEmpty(url)) {
                    // Fallback
                    url = article.getImageUrl();
                }

                if (StandardUtil.hasContent(url)) {
                    return Uri.parse(url);
                }
            }

            return null;
        }
    }
}
