/*
 * Horizontal scroll view that reports every scroll offset change to one optional listener. It
 * passes itself as a ScrollableView together with the new and old offsets. The listener runs after
 * the framework has handled the change; setting null stops the reports.
 */
package de.syvovio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that can notify its scrolling events to a listener.
 */
public class ObservableHorizontalScrollView extends HorizontalScrollView implements ScrollableView {

    private ScrollViewListener scrollViewListener = null;

    public ObservableHorizontalScrollView(Context context) {
        super(context);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs,
                             int defStyled) {
        super(context, attrs, defStyled);
    }

    /**
     * Called by the framework whenever the scroll offset actually changes, whether from touch,
     * fling or scrollTo.
     */
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX,
                                   int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, scrollX, scrollY,
                    oldScrollX, oldScrollY);
        }
    }

    /**
     * Only one listener is kept; setting another replaces it.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }
}
