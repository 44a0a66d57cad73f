/*
 * Callback through which a ScrollObservable reports its new and previous scroll positions.
 */
package android.widget;

public interface ScrollViewListener {
    void onScrollChanged(ScrollObservable scrollView, int x, int y, int oldx, int oldy);
}
