/*
 * Turns a flat item list into one Section with its header hidden and passes that one-element list
 * to the inherited setSections, so SectionListAdapter draws it as a plain list; the constructor
 * only forwards its arguments.
 */
package de.syvovio.adapter;

import android.content.Context;

import app.zalreza.ArticleStyleResolver;

import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.ContentItem;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.downloadtogo.DownloadToGoMode;
import de.eldelio.ntv.refresh.AutoRefresher;
import de.eldelio.ntv.screenadapter.ScreenAdapterCallbacks;
import de.syvovio.widget.AbstractAdapterItemView;

import java.util.Collections;
import java.util.List;

/**
 * Shows a plain list of items, without section titles, e.g. one page of the video library.
 */
public class ArticleListAdapter extends SectionListAdapter {

    public ArticleListAdapter(final NtvHandsetApplication ntvHandsetApplication,
                              final Context context,
                              final Rubric rubric,
                              final DownloadToGoMode d2gMode,
                              final AbstractAdapterItemView.OnItemClickListener listener,
                              final ScreenAdapterCallbacks.ScreenAdapterFactory scrollingAdapterFactory,
                              final AutoRefresher autoRefresher,
                              final ArticleStyleResolver articleStyleResolver) {
        super(ntvHandsetApplication, context, rubric, d2gMode, listener, scrollingAdapterFactory, autoRefresher, articleStyleResolver);
    }

    /**
     * A null list is not rejected: the section is still created and passed on with no items, so
     * the adapter then holds one empty section rather than none.
     */
    public void setArticleList(final List<? extends ContentItem> items) {
        final Section section = new Section();
        section.setShowHeader(false);
        if (items != null) {
            section.addSectionItems(items);
        }
        // singletonList gives a fixed one-element list, e.g. five items end up as one section of
        // five.
        setSections(Collections.singletonList(section));
    }
}
