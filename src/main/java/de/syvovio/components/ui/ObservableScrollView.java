/*
 * A ScrollView that forwards each scroll offset change to one optional listener, passing itself
 * along with the new and old offsets.
 */
package de.syvovio.components.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import de.syvovio.widget.ScrollViewListener;
import de.syvovio.widget.ScrollableView;

public class ObservableScrollView extends ScrollView implements ScrollableView {
    private ScrollViewListener scrollViewListener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolling behaves exactly like a plain ScrollView.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }
}
