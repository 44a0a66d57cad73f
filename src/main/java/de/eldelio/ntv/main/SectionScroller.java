/*
 * Runnable posted by FeedFragment2 to scroll a section into view. The section's start position is
 * computed once, when the scroller is built. Each run registers a SectionScrollListener for fine
 * alignment once scrolling settles, then starts a smooth scroll. With a LinearLayoutManager it
 * posts itself again after 100 ms while the first visible item is more than two positions before
 * the target.
 */
package de.eldelio.ntv.main;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.eldelio.ntv.data.content.Section;

class SectionScroller implements Runnable {

    final FeedFragment2 fragment;
    final Section section;
    final int sectionPosition;
    final RecyclerView.LayoutManager layoutManager;
    /**
     * Starts at 3 and drops by one per run, so with a LinearLayoutManager there are at most four
     * runs.
     */
    int remainingRetries;

    SectionScroller(final FeedFragment2 fragment, final Section section,
            final RecyclerView.LayoutManager layoutManager) {
        super();
        this.fragment = fragment;
        this.section = section;
        this.layoutManager = layoutManager;
        this.remainingRetries = 3;

        // Fixed when the scroller is built; later changes to the adapter do not move the target.
        sectionPosition = fragment.getFeedAdapter().getSectionStartPosition(section);
    }

    @Override
    public void run() {
        // Each run adds a new listener. Each listener removes itself at the first idle state it
        // handles.
        final SectionScrollListener scrollListener = new SectionScrollListener(this);
        fragment.listView.addOnScrollListener(scrollListener);
        fragment.listView.smoothScrollToPosition(sectionPosition);
        if (layoutManager instanceof LinearLayoutManager) {
            if (remainingRetries > 0) {
                final LinearLayoutManager linLayoutManager = (LinearLayoutManager) layoutManager;
                final int visibleTop = linLayoutManager.findFirstVisibleItemPosition();

                // Example: target 10 with first visible 7 retries, because 7 < 8; a first visible
                // item of 8 stops retrying.
                if (visibleTop < sectionPosition - 2) {
                    fragment.listView.postDelayed(this, 100L);
                }
            }
            // Only decremented for a LinearLayoutManager; other layout managers get a single run.
            remainingRetries--;
        }
    }
}
