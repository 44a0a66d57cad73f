/*
 * A LinearLayout that measures and lays out only the leading children whose summed sizes along its
 * orientation fit the available space. Before the normal measure pass, preMeasureChildren measures
 * each visible child with loosened layout params and counts how many fit. onMeasure and onLayout
 * then set a flag that makes getChildCount return that count, so the superclass passes see only
 * those children.
 */
package de.syvovio.components.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class TruncatingLinearLayout extends LinearLayout {

    /**
     * Index of the first child that overflowed, or the full child count when all fit; GONE
     * children before it are counted too.
     */
    private int truncatedChildCount;
    /**
     * True only while the superclass measure or layout runs, switching getChildCount to the
     * truncated count.
     */
    private boolean truncateChildren = false;

    public TruncatingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TruncatingLinearLayout(Context context) {
        super(context);
    }

    /**
     * Returns a copy of the child's params and changes the original in place for the trial
     * measure: cross axis becomes MATCH_PARENT, and an exact size with a non-zero weight becomes
     * WRAP_CONTENT. For example, a vertical child with height 0 and weight 1 is measured at its
     * content height instead of 0. The copy is put back afterwards with restoreLayoutParams.
     */
    private LayoutParams backupAndManipulateLayoutParams(View child) {
        LayoutParams originalLayoutParams = (LayoutParams) child.getLayoutParams();
        LayoutParams newParams = new LayoutParams((ViewGroup.MarginLayoutParams) originalLayoutParams);
        newParams.weight = originalLayoutParams.weight;
        newParams.gravity = originalLayoutParams.gravity;
        if (getOrientation() == VERTICAL) {
            originalLayoutParams.height = fixOrientationAxis(originalLayoutParams.height, originalLayoutParams.weight);
            originalLayoutParams.width = fixNonOrientationAxis();
        } else {
            originalLayoutParams.height = fixNonOrientationAxis();
            originalLayoutParams.width = fixOrientationAxis(originalLayoutParams.width, originalLayoutParams.weight);
        }
        return newParams;
    }

    private int fixNonOrientationAxis() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    private int fixOrientationAxis(int width, float weight) {
        // A size of 0 or more is an exact size; MATCH_PARENT and WRAP_CONTENT are negative and
        // pass through unchanged.
        return width >= 0 && weight != 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : width;
    }

    private int getMaxSize(int widthMeasureSpec, int heightMeasureSpec) {
        int size;
        if (getOrientation() == VERTICAL) {
            size = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            size = MeasureSpec.getSize(widthMeasureSpec);
        }
        return size;
    }

    private int getOrientationSize(int orientation, View child) {
        if (orientation == VERTICAL) {
            return child.getMeasuredHeight();
        } else {
            return child.getMeasuredWidth();
        }
    }

    /**
     * Along the cross axis a bounded spec becomes EXACTLY; along the orientation axis it becomes
     * AT_MOST so each child reports the size it wants. UNSPECIFIED is kept in both cases.
     */
    private int getPreMeasureSpec(int measureSpec, int orientation) {
        int mode = MeasureSpec.getMode(measureSpec);
        int childSize = MeasureSpec.getSize(measureSpec);
        if (orientation != getOrientation()) {
            return MeasureSpec.makeMeasureSpec(childSize, mode != MeasureSpec.UNSPECIFIED ? MeasureSpec.EXACTLY : mode);
        } else {
            return MeasureSpec.makeMeasureSpec(childSize, mode != MeasureSpec.UNSPECIFIED ? MeasureSpec.AT_MOST : mode);
        }
    }

    private void preMeasureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int maxSize = getMaxSize(widthMeasureSpec, heightMeasureSpec);
        final int count = super.getChildCount();
        int currentSize = 0;
        int orientation = getOrientation();
        int parentLeft = 0;
        int horizontalMeasureSpec = getPreMeasureSpec(widthMeasureSpec, HORIZONTAL);
        int verticalMeasureSpec = getPreMeasureSpec(heightMeasureSpec, VERTICAL);

        // count the children that fit into the available size
        truncatedChildCount = 0;
        // The loop variable is the field itself, so after a break it holds the index of the
        // overflowing child. With maxSize 100 and children of 40, 40 and 40, the sums are 40, 80
        // and 120, and the loop stops with a count of 2.
        for (; truncatedChildCount < count; truncatedChildCount++) {
            final View child = getChildAt(truncatedChildCount);
            if (child.getVisibility() == GONE) {
                continue;
            }
            final LayoutParams originalLayoutParams = backupAndManipulateLayoutParams(child);
            // measure to see what sizes the children want; their layout params are restored afterwards
            measureChildWithMargins(child, horizontalMeasureSpec, parentLeft, verticalMeasureSpec, 0);
            int childSize = getOrientationSize(orientation, child);
            // Restores the copied params before the real measure pass, so the loosened params
            // apply only to this trial.
            restoreLayoutParams(child, originalLayoutParams);
            currentSize += childSize;
            if (currentSize > maxSize) {
                break;
            }
        }
    }

    private void restoreLayoutParams(View child, LayoutParams originalLayoutParams) {
        child.setLayoutParams(originalLayoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The trial count must be computed before the flag is set, since getChildCount is then
        // truncated.
        this.preMeasureChildren(widthMeasureSpec, heightMeasureSpec);
        truncateChildren = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The flag is cleared right after the pass so other callers see every child.
        truncateChildren = false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout uses the same truncated count as measure, so children past the cutoff are neither
        // measured nor positioned.
        truncateChildren = true;
        super.onLayout(changed, l, t, r, b);
        truncateChildren = false;
    }

    @Override
    public int getChildCount() {
        if (truncateChildren) {
            return truncatedChildCount;
        } else {
            return super.getChildCount();
        }
    }

}
