package de.syvovio.adapter;

import android.content.Context;

import app.zalreza.ArticleStyleResolver;

import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.downloadtogo.DownloadToGoMode;
import de.eldelio.ntv.refresh.AutoRefresher;
import de.eldelio.ntv.screenadapter.ScreenAdapterCallbacks;
import de.syvovio.widget.AbstractAdapterItemView;

/**
 * Shows a whole feed: its sections flattened into one list.
 */
public class FeedAdapter extends SectionListAdapter {

    public FeedAdapter(final NtvHandsetApplication ntvHandsetApplication,
                       final Context context,
                       final Rubric rubric,
                       final Feed feed,
                       final DownloadToGoMode d2gMode,
                       final AbstractAdapterItemView.OnItemClickListener listener,
                       final ScreenAdapterCallbacks.ScreenAdapterFactory scrollingAdapterFactory,
                       final AutoRefresher autoRefresher,
                       final ArticleStyleResolver elementOpener) {
        super(ntvHandsetApplication, context, rubric, d2gMode, listener, scrollingAdapterFactory, autoRefresher, elementOpener);
        // Not through setFeed, which subclasses extend with state they set up after this.
        setSections(feed != null ? feed.getSections() : null);
    }

    /**
     * A null feed empties the list.
     */
    public void setFeed(final Feed feed) {
        setSections(feed != null ? feed.getSections() : null);
    }
}
