/*
 * Presents all sections of a feed as one flat list by routing every row to a single SectionAdapter
 * that reads its section from a shared CurrentSectionProvider. The sections are walked once to
 * build a table of start offsets, and the table's last entry is the total row count. Each
 * position-based call turns a global position into a position within one section and points the
 * provider at that section first. The section adapter's answer therefore depends on the mapping
 * done just before it. Both notify methods clear the table, so it is rebuilt on next use.
 */
package de.eldelio.ntv.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.downloadtogo.DownloadToGoMode;
import de.eldelio.ntv.refresh.AutoRefresherPool;
import de.eldelio.ntv.screenadapter.AbstractTableScreenAdapter;
import de.eldelio.ntv.screenadapter.SportTickerScreenAdapter;
import de.eldelio.robotarms.util.StandardUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class FeedAdapter extends BaseAdapter {

    private final WeakReference<Context> context;
    private final Rubric rubric;
    private final DownloadToGoMode downloadToGoMode;
    private final AbstractTableScreenAdapter.TableRowSelectionListener<SportTickerScreenAdapter.SportsDataWrapper> soccerTickerSelectionListener;
    private final AutoRefresherPool autoRefresherPool;
    private final OnSubItemClickListener tickerItemClickHandler;
    private final SectionListProvider sectionListProvider;
    private final CurrentSectionProvider sectionProvider;
    /**
     * Holds the start row of each section, followed by the total row count. An empty list means
     * the table must be rebuilt. Example: sections with 2, 3 and 1 rows give [0, 2, 5, 6].
     */
    private final ArrayList<Integer> sectionOffsets = new ArrayList<Integer>();
    private SectionAdapter sectionAdapter;
    private Feed feed;
    /**
     * Forwards changes from the section adapter through this adapter's own notify methods. Those
     * methods also clear the offsets, so a section that changes size is counted again.
     */
    private final DataSetObserver sectionObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            FeedAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            FeedAdapter.this.notifyDataSetInvalidated();
        }
    };

    public FeedAdapter(final Context context, final Rubric rubric, final Feed feed, final DownloadToGoMode downloadToGoMode,
                       final AbstractTableScreenAdapter.TableRowSelectionListener<SportTickerScreenAdapter.SportsDataWrapper> soccerTickerSelectionListener,
                       final AutoRefresherPool autoRefresherPool, final OnSubItemClickListener tickerItemClickHandler) {
        this.context = new WeakReference<>(context);
        this.rubric = rubric;
        this.feed = feed;
        this.downloadToGoMode = downloadToGoMode;
        this.soccerTickerSelectionListener = soccerTickerSelectionListener;
        this.autoRefresherPool = autoRefresherPool;
        this.tickerItemClickHandler = tickerItemClickHandler;

        // Reads the feed field each time it is called, so setFeed changes the source without a new
        // provider. Without a feed it returns null.
        this.sectionListProvider = () -> this.feed != null ? this.feed.getSections() : null;
        this.sectionProvider = new CurrentSectionProvider();
        // The section adapter reads its current section from the shared sectionProvider, which
        // this class keeps pointing at the section being asked about.
        this.sectionAdapter = new SectionAdapter(context, rubric, sectionProvider, downloadToGoMode, soccerTickerSelectionListener, autoRefresherPool, tickerItemClickHandler);
        this.sectionAdapter.registerDataSetObserver(sectionObserver);
    }

    public void setFeed(final Feed feed) {
        this.feed = feed;
        sectionOffsets.clear();
        // Builds a fresh section adapter for the new feed and registers the observer on it, so its
        // changes reach this adapter's observers.
        this.sectionAdapter = new SectionAdapter(this.context.get(), this.rubric, this.sectionProvider, downloadToGoMode, this.soccerTickerSelectionListener, this.autoRefresherPool, this.tickerItemClickHandler);
        this.sectionAdapter.registerDataSetObserver(sectionObserver);
        // A null feed invalidates the list instead of reporting a change.
        if (feed != null) {
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
    }

    @Override
    public int getCount() {
        // With no sections the count is 0 and the offset table is not touched.
        if (StandardUtil.isEmpty(getSectionList()))
            return 0;

        if (sectionOffsets.isEmpty()) {
            buildSectionOffsets();
        }

        // The last offset entry is the sum of all section counts.
        return sectionOffsets.get(sectionOffsets.size() - 1);
    }

    @Override
    public Object getItem(final int position) {
        return this.sectionAdapter.getItem(calculateLocalPosition(position));
    }

    @Override
    public long getItemId(final int position) {
        return this.sectionAdapter.getItemId(calculateLocalPosition(position));
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        return this.sectionAdapter.getView(calculateLocalPosition(position), convertView, parent);
    }

    @Override
    public int getItemViewType(final int position) {
        return this.sectionAdapter.getItemViewType(calculateLocalPosition(position));
    }

    /**
     * Finds the first offset greater than the position, selects the section just before it, and
     * returns the distance from that section's start. Example: with offsets [0, 2, 5, 6] and
     * position 3, entries 0 and 2 are passed, 5 is greater, so section 1 is selected and the
     * result is 3 - 2 = 1. Because the first entry is 0, index - 1 is never negative for a
     * non-negative position. A position at or past the total leaves the current section unchanged.
     */
    private int calculateLocalPosition(final int position) {
        if (sectionOffsets.size() == 0) {
            buildSectionOffsets();
        }

        int last = 0;
        int index = 0;
        while (index < sectionOffsets.size()) {
            Integer curValue = sectionOffsets.get(index);
            if (position >= curValue) {
                last = curValue;
                index++;
            } else {
                sectionProvider.section = getSectionList().get(index - 1);
                break;
            }
        }
        return position-last;
    }

    /**
     * Points the provider at each section in turn so that sectionAdapter.getCount() returns that
     * section's row count. The provider is left on the last section.
     */
    private void buildSectionOffsets() {
        sectionOffsets.clear();
        int offset = 0;
        for (final Section section : getSectionList()) {
            sectionOffsets.add(offset);
            sectionProvider.section = section;
            offset += this.sectionAdapter.getCount();
        }
        // The closing entry is the total count, which getCount returns.
        sectionOffsets.add(offset);
    }

    @Override
    public int getViewTypeCount() {
        // No position is involved, so the provider is not moved before this call.
        return this.sectionAdapter.getViewTypeCount();
    }

    private List<Section> getSectionList() {
        return this.sectionListProvider.getSectionList();
    }

    @Override
    public boolean isEnabled(final int position) {
        return this.sectionAdapter.isEnabled(calculateLocalPosition(position));
    }

    @Override
    public void notifyDataSetChanged() {
        // The offsets are cleared before observers are told, so any getCount they call rebuilds
        // the table from current data.
        sectionOffsets.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        sectionOffsets.clear();
        super.notifyDataSetInvalidated();
    }

    public interface SectionListProvider {
        List<Section> getSectionList();
    }

    /**
     * A mutable holder shared with the section adapter. Its section field is written by
     * calculateLocalPosition and buildSectionOffsets just before the section adapter is queried.
     */
    private static class CurrentSectionProvider implements SectionProvider {
        public Section section;

        @Override
        public Section getSection() {
            return section;
        }
    }

}
