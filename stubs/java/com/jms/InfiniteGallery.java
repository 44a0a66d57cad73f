// Stand-in for the InfiniteGallery widget (com.jms), which no registry serves: shows one item of its adapter at a time, endlessly in both directions.
package com.jms;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

public class InfiniteGallery extends AdapterView<Adapter> {

    public enum Direction { LEFT, RIGHT }

    /** Which item's height the gallery takes: that of the lowest or of the highest item. */
    public enum HeightConstraint { SMALLEST_HEIGHT, LARGEST_HEIGHT }

    private Adapter adapter;
    private int position = 0;
    private HeightConstraint heightConstraint = HeightConstraint.LARGEST_HEIGHT;
    private boolean flingEnabled = true;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            showItem();
        }

        @Override
        public void onInvalidated() {
            showItem();
        }
    };

    private final GestureDetector gestures;

    public InfiniteGallery(Context context) {
        this(context, null);
    }

    public InfiniteGallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfiniteGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = getSelectedView();
                if (child != null && adapter != null && adapter.getCount() > 0) {
                    performItemClick(child, position, adapter.getItemId(position));
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!flingEnabled || Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // A swipe to the left brings the next item.
                rotate(velocityX < 0 ? Direction.RIGHT : Direction.LEFT);
                return true;
            }
        });
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        position = 0;
        showItem();
    }

    @Override
    public View getSelectedView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public void setSelection(int position) {
        int count = adapter != null ? adapter.getCount() : 0;
        this.position = count > 0 ? ((position % count) + count) % count : 0;
        showItem();
    }

    /** Shows the next item in the given direction; after the last comes the first again. */
    public void rotate(Direction direction) {
        setSelection(position + (direction == Direction.RIGHT ? 1 : -1));
    }

    public void setHeightConstraint(HeightConstraint heightConstraint) {
        this.heightConstraint = heightConstraint;
        requestLayout();
    }

    public void setFlingEnabled(boolean flingEnabled) {
        this.flingEnabled = flingEnabled;
    }

    /** A fling moves one item whatever its speed, so no speed needs limiting here. */
    public void setMaxFlingVelocity(int maxFlingVelocity) {
    }

    private void showItem() {
        removeAllViewsInLayout();
        if (adapter != null && adapter.getCount() > 0) {
            position = Math.min(position, adapter.getCount() - 1);
            View child = adapter.getView(position, null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            addViewInLayout(child, 0, params != null ? params : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (getOnItemSelectedListener() != null) {
                getOnItemSelectedListener().onItemSelected(this, child, position, adapter.getItemId(position));
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = 0;
        if (adapter != null && adapter.getCount() > 0) {
            height = heightConstraint == HeightConstraint.SMALLEST_HEIGHT ? Integer.MAX_VALUE : 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                View item = adapter.getView(i, null, this);
                if (item.getLayoutParams() == null) {
                    item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                item.measure(childWidthSpec, childHeightSpec);
                height = heightConstraint == HeightConstraint.SMALLEST_HEIGHT
                        ? Math.min(height, item.getMeasuredHeight()) : Math.max(height, item.getMeasuredHeight());
            }
        }
        height = resolveSize(height, heightMeasureSpec);
        View child = getSelectedView();
        if (child != null) {
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View child = getSelectedView();
        if (child != null) {
            child.layout(0, 0, right - left, bottom - top);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
