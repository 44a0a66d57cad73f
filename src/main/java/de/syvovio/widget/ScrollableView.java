/*
 * Scroll view methods shared by both observable scroll views, so callers and listeners can work
 * with either one through a single type. The observable classes implement it without declaring
 * these methods themselves, so ScrollView and HorizontalScrollView already supply every one by
 * inheritance.
 */
package de.syvovio.widget;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

@SuppressWarnings("unused")
public interface ScrollableView {
    void    addView(View child);
    void    addView(View child, int index);
    void    addView(View child, ViewGroup.LayoutParams params);
    void    addView(View child, int index, ViewGroup.LayoutParams params);

    void scrollTo(int scrollX, int scrollY);

    int     getMaxScrollAmount();
    int     getWidth();
    boolean executeKeyEvent(KeyEvent event);
    boolean arrowScroll(int direction);
    boolean fullScroll(int direction);
    boolean pageScroll(int direction);
    void    setFillViewport(boolean fillViewport);
    void    requestChildFocus(View child, View focused);
    void    setSmoothScrollingEnabled(boolean smoothScrollingEnabled);
    boolean isSmoothScrollingEnabled();
    boolean dispatchKeyEvent(KeyEvent event);
    /**
     * Takes the velocity along whichever axis the view scrolls, x for the horizontal view.
     */
    void    fling(int velocityY);
    void    smoothScrollTo(int i, int yNavTopPos);
    boolean onInterceptTouchEvent(MotionEvent event);

    void    requestLayout();
    boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate);
    void    computeScroll();
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    boolean onTouchEvent(MotionEvent event);
    boolean isFillViewport();
    void    smoothScrollBy(int dx, int dy);
}
