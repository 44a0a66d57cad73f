/*
 * LinearLayout that measures and lays out only the leading children that fit along its
 * orientation. onMeasure first pre-measures the children in order, adding their sizes until the
 * total exceeds the available length, and stores how many fit in truncatedChildCount. For this
 * pass, a weighted child with a fixed size is turned into wrap content, and each child's cross
 * size into match parent. getChildCount returns that stored count while truncateChildren is set.
 * The flag is set only around the framework measure and layout passes, so those passes see only
 * the leading children and all other callers see every child.
 */
package de.syvovio.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * this LinearLayout adds the possiblity to only measure and/or display rows from your list that fit into the given bounds.
 * even if layout_width=match_parent/layout_height==match_parent.
 */
public class TruncatingLinearLayout extends LinearLayout {
    private int truncatedChildCount;
    private boolean truncateChildren = false;

    public TruncatingLinearLayout(Context context) { super(context); }

    public TruncatingLinearLayout(Context context, AttributeSet attrs) { super(context, attrs); }
    /**
     * Available length along the orientation: the height size for vertical, the width size for
     * horizontal. The mode is ignored, so an UNSPECIFIED 0 gives a limit of 0, and the first
     * visible child with any size stops the count at 0.
     */
    private int getMaxSize ( int widthMeasureSpec, int heightMeasureSpec ) {
        return (MeasureSpec.getSize(getOrientation() == LinearLayout.VERTICAL ? heightMeasureSpec : widthMeasureSpec));
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private LinearLayout.LayoutParams backupAndManipulateLayoutParams(View child) {
        LayoutParams params = (LayoutParams) child.getLayoutParams();
        LayoutParams copy = new LayoutParams((ViewGroup.MarginLayoutParams) params);

        copy.weight = params.weight;
        copy.gravity = params.gravity;

        if (getOrientation() == LinearLayout.VERTICAL) {
            params.height = fixOrientationAxis(params.height, params.weight);
            params.width = fixNonOrientationAxis();
        } else {
            params.height = fixNonOrientationAxis();
            params.width = fixOrientationAxis(params.width, params.weight);
        }
        return copy;
    }

    private int fixNonOrientationAxis() {
        return LayoutParams.MATCH_PARENT;
    }

    /**
     * A weighted child with a fixed size of 0 or more, such as 0 with weight 1, is measured as
     * wrap content, because its weighted share is only assigned in the later LinearLayout pass.
     * MATCH_PARENT (-1) and WRAP_CONTENT (-2) stay unchanged, as does any size with weight 0.
     */
    private int fixOrientationAxis(int originalSize, float weight) {
        if (originalSize >= 0 && weight != 0)
            return LayoutParams.WRAP_CONTENT;
        else
            return originalSize;
    }

    private int getOrientationSize(int orientation, View child) {
        if (orientation == LinearLayout.VERTICAL) {
            return child.getMeasuredHeight();
        } else {
            return child.getMeasuredWidth();
        }
    }
    /**
     * The cross-axis spec becomes EXACTLY, so match parent children fill it. The spec along the
     * orientation becomes AT_MOST, so no child reports more than the whole length. UNSPECIFIED
     * stays as is on both axes. Example for a vertical layout: width AT_MOST 300 becomes EXACTLY
     * 300, and height EXACTLY 500 becomes AT_MOST 500.
     */
    private int getPreMeasureSpec(int rawMeasureSpec, int targetOrientation) {
        int mode = MeasureSpec.getMode(rawMeasureSpec);
        int size = MeasureSpec.getSize(rawMeasureSpec);

        if (targetOrientation != getOrientation())
            return MeasureSpec.makeMeasureSpec(size,
                    mode != MeasureSpec.UNSPECIFIED ? MeasureSpec.EXACTLY : mode);
        else
            return MeasureSpec.makeMeasureSpec(size,
                    mode != MeasureSpec.UNSPECIFIED ? MeasureSpec.AT_MOST : mode);
    }

    private void preMeasureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        final int maxSize = getMaxSize(widthMeasureSpec, heightMeasureSpec);
        final int childCount = super.getChildCount();
        final int orientation = getOrientation();

        int aLen = 0;

        int preWidthMeasureSpec = getPreMeasureSpec(widthMeasureSpec, LinearLayout.HORIZONTAL);
        int preHeightMeasureSpec = getPreMeasureSpec(heightMeasureSpec, LinearLayout.VERTICAL);

        // The child that pushes the total over the limit is not counted. Example: a limit of 100
        // and children of 40 each give running totals of 40, 80 and 120, so the count is 2.
        truncatedChildCount = 0;
        while (truncatedChildCount < childCount) {
            final View child = getChildAt(truncatedChildCount);

            // GONE children are counted without being measured, so they never stop the loop.
            if (child.getVisibility() != GONE) {
                LayoutParams copy = backupAndManipulateLayoutParams(child);
                // Used space is passed as 0, so each child is measured against the whole length,
                // not against the room left after earlier children.
                measureChildWithMargins(child, preWidthMeasureSpec, 0 , preHeightMeasureSpec, 0);
                // Only the measured size is added; margins are not part of the running total.
                aLen += getOrientationSize(orientation, child);
                restoreLayoutParams(child, copy);

                if (aLen > maxSize) {
                    break;
                }
            }
            truncatedChildCount++;
        }
    }

    private void restoreLayoutParams( View child, LayoutParams copy) {
        child.setLayoutParams(copy);
    }

    /**
     * The count reported here while the flag is set limits which children the framework measure
     * and layout passes visit.
     */
    @Override
    public int getChildCount() {
        if (truncateChildren)
            return truncatedChildCount;
        else
            return super.getChildCount();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout reuses truncatedChildCount from the latest onMeasure. The flag is cleared
        // afterwards so other callers see every child again.
        truncateChildren = true;
        super.onLayout(changed, l, t, r, b);
        truncateChildren = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Must run before the framework measure, because it sets the truncatedChildCount that the
        // measure pass reads through getChildCount.
        preMeasureChildren(widthMeasureSpec, heightMeasureSpec);

        truncateChildren = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        truncateChildren = false;
    }

}
