/*
 * Computes the vertical gap around each RecyclerView row: default spacing above and below ordinary
 * rows, top spacing only for section headers, bottom spacing only for one teaser id, and none for
 * ads, breaking-news reminders or hidden views. While the MoMo state is active, the base
 * decoration's offsets are used instead. Any spacing is reduced by the view's own vertical
 * padding. The firstSpacedItem field carries state from one call to the next, so a header at or
 * before the lowest spaced position gets no top gap.
 */
package de.syvovio.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.MoMoState;
import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.data.content.Teaser;
import de.syvovio.adapter.SectionListAdapter;
import de.syvovio.promoter.breakingnews.BreakingNewsReminder;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final MoMoState momoState;

    /**
     * Lowest adapter position seen with nonzero spacing, or -1 for none; it persists across
     * getItemOffsets calls, so results depend on the order in which RecyclerView visits rows.
     */
    int firstSpacedItem = -1;

    public ItemSpacingDecoration(MoMoState momoState) {
        this.momoState = momoState;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Unbound views and the active MoMo state get the base decoration's offsets and leave
        // firstSpacedItem untouched.
        if (position == RecyclerView.NO_POSITION || momoState.isActive()) {
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }

        RecyclerView.Adapter adapter = parent.getAdapter();
        if (view.getVisibility() == View.VISIBLE) {
            boolean isSectionHeader =
                    adapter instanceof SectionListAdapter
                            && ((SectionListAdapter) adapter).isSectionHeader(position);
            if (isSectionHeader) {
                // With firstSpacedItem at -1 every header gets top spacing; if row 3 was the
                // lowest spaced row, a header at position 3 or above gets 0.
                outRect.top =
                        position > firstSpacedItem ? Math.round(parent.getContext().getResources().getDimension(R.dimen.default_item_spacing_before)) : 0;
            } else if (adapter instanceof SectionListAdapter && ((SectionListAdapter) adapter).getItem(
                    position) instanceof Teaser
                    && "21636747".equals(((Teaser) ((SectionListAdapter) adapter).getItem(
                    position)).getId())) {
                // this teaser only gets spacing below
                outRect.bottom =
                        Math.round(parent.getContext().getResources().getDimension(R.dimen.default_item_spacing_after));
            } else if (adapter instanceof SectionListAdapter && (((SectionListAdapter) adapter).getItem(
                    position) instanceof Advertisement
                    || ((SectionListAdapter) adapter).getItem(
                    position) instanceof BreakingNewsReminder)) {
                outRect.setEmpty();
            } else {
                outRect.top =
                        Math.round(parent.getContext().getResources().getDimension(R.dimen.default_item_spacing_before));
                outRect.bottom =
                        Math.round(parent.getContext().getResources().getDimension(R.dimen.default_item_spacing_after));

            }
        } else {
            outRect.setEmpty();
        }

        if (outRect.top != 0 || outRect.bottom != 0) {
            // Padding already inside the view counts toward the gap: a 16 px spacing on a view
            // with 10 px top padding leaves 6, and padding of 20 clamps to 0.
            outRect.top = Math.max(outRect.top - view.getPaddingTop(), 0);
            outRect.bottom = Math.max(outRect.bottom - view.getPaddingBottom(), 0);
            firstSpacedItem = firstSpacedItem == -1 ? position : Math.min(position, firstSpacedItem);
        } else if (position == firstSpacedItem) {
            // The row that held the marker no longer has spacing, so the marker is cleared.
            firstSpacedItem = -1;
        } else {
            // An unspaced row above the marker pulls it down to that position; a marker of -1
            // stays -1 because adapter positions here are never negative.
            firstSpacedItem = Math.min(position, firstSpacedItem);
        }
    }
}
