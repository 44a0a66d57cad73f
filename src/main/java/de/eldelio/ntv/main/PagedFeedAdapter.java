/*
 * Adds page-by-page loading to FeedAdapter. pendingSection holds the next-page token: setFeed
 * resets it from the feed, and attaching a holder among the last five items asks the fragment's
 * view model for that page. The token is then cleared so the page is requested only once. The
 * returned sections are appended, and any section with its own next page sets the token again.
 */
package de.eldelio.ntv.main;

import android.content.Context;

import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.downloadtogo.DownloadToGoMode;
import de.eldelio.ntv.refresh.AutoRefresher;
import de.eldelio.ntv.screenadapter.ScreenAdapterCallbacks;
import de.syvovio.adapter.FeedAdapter;
import de.syvovio.widget.AbstractAdapterItemView;
import de.syvovio.widget.MultiTypeRecyclerViewAdapter;

import app.zalreza.ArticleStyleResolver;
import app.util2.CommonUtils;

import java.util.List;

class PagedFeedAdapter extends FeedAdapter {

    final FeedFragment2 fragment;
    /**
     * Null or empty means there is no page left to load.
     */
    String pendingSection = null;

    PagedFeedAdapter(FeedFragment2 fragment,
                     NtvHandsetApplication app,
                     Context context,
                     Rubric rubric,
                     Feed feed,
                     DownloadToGoMode downloadToGoMode,
                     AbstractAdapterItemView.OnItemClickListener onItemClickListener,
                     ScreenAdapterCallbacks.ScreenAdapterFactory screenAdapterFactory,
                     AutoRefresher autoRefresher,
                     ArticleStyleResolver elementOpener) {
        super(app, context, rubric, feed, downloadToGoMode, onItemClickListener, screenAdapterFactory, autoRefresher, elementOpener);
        this.fragment = fragment;
    }

    private void addNextPageSections(List<Section> sections) {
        if (sections != null) {
            for (Section section : sections) {
                if (CommonUtils.hasText(section.getNextPage())) {
                    // The last section with a next-page value wins. For example, A with "p2" then
                    // B with "p3" leaves "p3".
                    pendingSection = section.getNextPage();
                }
            }

            // Sections are appended through the list's current adapter, and only when it is a
            // FeedAdapter.
            if (fragment.listView.getAdapter() instanceof FeedAdapter) {
                ((FeedAdapter)fragment.listView.getAdapter()).addSections(sections);
            }
        }
    }

    @Override
    public void setFeed(Feed feed) {
        if (feed != null) {
            pendingSection = feed.getNextPage();
        } else {
            pendingSection = null;
        }
        super.setFeed(feed);
    }

    @Override
    public void onViewAttachedToWindow(MultiTypeRecyclerViewAdapter.ViewHolder holder) {
        // With 20 items, positions 15 to 19 trigger loading. A holder without a position reports
        // -1 and never triggers.
        if (CommonUtils.hasText(pendingSection)
                && holder.getAdapterPosition() >= getItemCount() - 5) {
            fragment.getNextPageLiveData(pendingSection)
                    .observe(fragment.getViewLifecycleOwner(), sections -> addNextPageSections((List<Section>) sections));

            // Cleared at once, so holders attached before the response arrives do not request the
            // same page again.
            pendingSection = null;
        }
        super.onViewAttachedToWindow(holder);
    }
}
