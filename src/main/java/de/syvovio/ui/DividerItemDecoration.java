/*
 * getItemOffsets reserves the divider's intrinsic height below each item, and onDraw paints the
 * divider into that space. Both skip the last adapter item and any child without an adapter
 * position, so the reserved space and the drawing line up. The drawable is read on each call, so
 * setDrawable takes effect on the next offset and draw passes.
 */
package de.syvovio.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider below every item of a vertical list but the last. Without a drawable nothing is
 * drawn and no space is taken.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider = null;
    private final Rect bounds = new Rect();

    public void setDrawable(Drawable drawable) {
        this.divider = drawable;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Checks for the last item: with 5 items, position 4 equals getItemCount() - 1 and gets no
        // space.
        if (divider == null || position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
            outRect.setEmpty();
        } else {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        // The divider spans the list's width inside its left and right padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
                continue;
            }
            // The decorated bounds include the offset from getItemOffsets, so bounds.bottom is the
            // bottom of the reserved space. Adding translationY makes the divider follow a child
            // while it is animated.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            final int bottom = bounds.bottom + Math.round(child.getTranslationY());
            // With a bottom of 300 and an intrinsic height of 2, the divider covers y 298 to 300.
            divider.setBounds(left, bottom - divider.getIntrinsicHeight(), right, bottom);
            divider.draw(canvas);
        }
    }
}
