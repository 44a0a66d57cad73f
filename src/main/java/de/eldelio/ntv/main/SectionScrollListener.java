package de.eldelio.ntv.main;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Once scrolling is idle, handles each child below the top edge whose position is before the
 * target while the target is on screen. It scrolls by the gap between their tops. For example, idx
 * 5 at child 0 and target 7 use child 2; tops 40 and 300 give dy 260.
 */
class SectionScrollListener extends RecyclerView.OnScrollListener {
    final SectionScroller scroller;

    SectionScrollListener(final SectionScroller scroller) {
        super();
        this.scroller = scroller;
    }

    private void scrollIfSettled(int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            scroller.fragment.listView.removeOnScrollListener(this);

            // Align the target section with each visible child that lies below the top edge
            for (int i = 0; i < scroller.fragment.listView.getChildCount(); i++) {
                final View child = scroller.fragment.listView.getChildAt(i);
                final int childTop = child.getTop();
                if (childTop > 0) {
                    final int idx = scroller.fragment.listView.getChildAdapterPosition(child);
                    if (idx != RecyclerView.NO_POSITION && idx < scroller.sectionPosition && i + scroller.sectionPosition - idx < scroller.fragment.listView.getChildCount()) {
                        final int dy = scroller.fragment.listView.getChildAt(i + scroller.sectionPosition - idx).getTop() - childTop;
                        scroller.fragment.listView.smoothScrollBy(0, dy);
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(final RecyclerView listView, final int newState) {
        // Handling is posted with the state captured at call time, so it runs after this callback
        // returns.
        scroller.fragment.listView.post(() -> scrollIfSettled(newState));
    }
}
