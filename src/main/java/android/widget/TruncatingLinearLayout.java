/*
 * Lays out children in a line but keeps only as many as fit along the main axis. Before the normal
 * LinearLayout measure, each non-GONE child is trial-measured in turn until the running total
 * exceeds the parent's main size, and the stop index is stored. While the base measure and layout
 * run, getChildCount reports that index, so those passes see only the children before it.
 */
package android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class TruncatingLinearLayout extends LinearLayout {
	
	/**
	 * True only while the base onMeasure or onLayout runs.
	 */
	private boolean measuring = false;
	/**
	 * The overflowing child's index, or the full child count if all fit. GONE children before it
	 * are included.
	 */
	private int visibleCount;


	public TruncatingLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private LayoutParams convertParams(View child) {
		LayoutParams stash = (LayoutParams) child.getLayoutParams();
		LayoutParams convertedParams;
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
		     convertedParams = new LayoutParams(stash);
		else {
			convertedParams = new LayoutParams((MarginLayoutParams) stash);
			convertedParams.weight = stash.weight;
			convertedParams.gravity = stash.gravity;
		}
		if (getOrientation() == VERTICAL) {
			stash.height = wrapIfWeighted(stash.height, stash.weight);
			stash.width = matchParent();
		}
		else {
			stash.height = matchParent();
			stash.width = wrapIfWeighted(stash.width, stash.weight);
		}
		return convertedParams;
	}

	private int wrapIfWeighted(int dimension, float weight) {
		// MATCH_PARENT and WRAP_CONTENT are negative, so they are left alone, while weighted fixed
		// sizes, including 0, become WRAP_CONTENT.
		return (weight != 0 && dimension >= 0) ? wrapContent() : dimension;
	}
	
	private int matchParent() {
		return LayoutParams.MATCH_PARENT;
	}

	private int wrapContent() {
		return LayoutParams.WRAP_CONTENT;
	}

	private int getMainSize(int widthMeasureSpec, int heightMeasureSpec) {
		boolean vertical = (getOrientation() == VERTICAL);
		int mainSpec = (vertical ? heightMeasureSpec : widthMeasureSpec);
		return MeasureSpec.getSize(mainSpec);
	}

	private void measureVisibleChildren(int widthMeasureSpec, int heightMeasureSpec) {
		int availableSpace = getMainSize(widthMeasureSpec, heightMeasureSpec);
		int unmeasuredChildCount = super.getChildCount();
		int orientation = getOrientation();
		int childWidthSpec = makeChildSpec(widthMeasureSpec, HORIZONTAL);
		int childHeightSpec = makeChildSpec(heightMeasureSpec, VERTICAL);
		int totalChildSize = 0;
		for (visibleCount = 0; visibleCount < unmeasuredChildCount; visibleCount++) {
			View child = getChildAt(visibleCount);
			if (child.getVisibility() != View.GONE) {
				LayoutParams stashedParams = convertParams(child);
				measureChildWithMargins(child, childWidthSpec, 0, childHeightSpec, 0);
				int stashedMeasuredSize = measuredSizeAlong(orientation, child);
				totalChildSize += stashedMeasuredSize;
				applyParams(child, stashedParams);
				// The break comes before the increment. With main size 300 and children 120, 120
				// and 120, the totals are 120, 240 and 360, so the loop stops at index 2.
				if (totalChildSize > availableSpace) break;
			}
		}
	}


	private void applyParams(View child, LayoutParams stashedParams) {
		child.setLayoutParams(stashedParams);
	}
	
	/**
	 * For a horizontal layout with width EXACTLY 500 and height AT_MOST 80, children get width
	 * AT_MOST 500 and height EXACTLY 80. UNSPECIFIED stays UNSPECIFIED.
	 */
	private int makeChildSpec(int parentMeasureSpec, int orientation) {
		int mode = MeasureSpec.getMode(parentMeasureSpec);
		int size = MeasureSpec.getSize(parentMeasureSpec);
		if (orientation != getOrientation())
		     return MeasureSpec.makeMeasureSpec(size, mode != MeasureSpec.UNSPECIFIED ? MeasureSpec.EXACTLY : mode);
		else return MeasureSpec.makeMeasureSpec(size, mode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
	}
	
	private int measuredSizeAlong(int orientation, View child) {
		if (orientation == VERTICAL) {
			return child.getMeasuredHeight();
		}
		return child.getMeasuredWidth();
	}
	
	@Override
	public int getChildCount() {
		return measuring ? visibleCount : super.getChildCount();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		measuring = true;
		super.onLayout(changed, l, t, r, b);
		measuring = false;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureVisibleChildren(widthMeasureSpec, heightMeasureSpec);
		// Raised only after the scan, which must see every child.
		measuring = true;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuring = false;
	}

}
