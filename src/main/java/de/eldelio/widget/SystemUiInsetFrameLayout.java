/*
 * A FrameLayout that receives system window insets and, on the sides chosen by an anchor bitmask,
 * adds them to its own base padding. It can also paint a drawable over those inset strips. Insets
 * arrive through the ViewCompat listener or through the older fitSystemWindows path, and both
 * store them and call applyInsets. applyInsets masks unanchored sides to zero and sets padding to
 * the base plus the insets. setPadding is overridden to update only the base, so insets are not
 * lost or added twice.
 */
package de.eldelio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import resources.Attrs;

public class SystemUiInsetFrameLayout extends FrameLayout {

    // bit flags: 1 = top, 2 = bottom, 4 = left, 8 = right
    private int anchor = 15;

    /**
     * The padding set on this view, before any insets are added.
     */
    private Rect padding = new Rect(0, 0, 0, 0);
    /**
     * Latest system window insets; applyInsets zeroes the sides outside the anchor, and the values
     * left are the strip sizes painted in draw.
     */
    private Rect insets = new Rect(0, 0, 0, 0);
    private Drawable insetDrawable = null;
    /**
     * When false, insets are still recorded and painted, but the padding stays at its base values.
     */
    private boolean applyInsetsAsPadding = true;
    /**
     * Reused for each strip's bounds so that draw allocates nothing per frame.
     */
    private Rect drawRect = new Rect(0, 0, 0, 0);

    public SystemUiInsetFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }


    public SystemUiInsetFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Drawing stays off until insets arrive; the listener below turns it on only when some
        // inset is non-zero and a drawable exists.
        setWillNotDraw(true);

        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, Attrs.SystemUiInsetFrameLayout, defStyle, 0);
            // Goes through setAnchor so that fitsSystemWindows is updated as well; the default 15
            // enables all four sides.
            setAnchor(a.getInteger(Attrs.anchor, 15));
            insetDrawable = a.getDrawable(Attrs.insetDrawable);
            applyInsetsAsPadding = a.getBoolean(Attrs.applyInsetsAsPadding, true);
            a.recycle();
        }

        // Captures the XML padding as the base that insets are later added to.
        padding.top = getPaddingTop();
        padding.bottom = getPaddingBottom();
        padding.left = getPaddingLeft();
        padding.right = getPaddingRight();

        ViewCompat.setOnApplyWindowInsetsListener(this, (v, t) -> {
            // Stored in left, top, right, bottom order to match Rect.set.
            insets.set(t.getSystemWindowInsetLeft(), t.getSystemWindowInsetTop(), t.getSystemWindowInsetRight(), t.getSystemWindowInsetBottom());
            setWillNotDraw(!hasInsets() || insetDrawable==null);
            applyInsets();
            // Redraws on the next animation frame so the strips repaint at their new sizes.
            ViewCompat.postInvalidateOnAnimation(this);
            // Returns the insets unchanged so that children receive them too.
            return t;
        });

    }


    private void applyInsets() {
        if (insets == null || padding == null)
            return;
        // Example: anchor 5 (top and left) keeps the top and left insets, while bottom and right
        // become 0 and are neither padded nor painted.
        if ((anchor & 1) == 0) insets.top = 0;
        if ((anchor & 2) == 0) insets.bottom = 0;
        if ((anchor & 4) == 0) insets.left = 0;
        if ((anchor & 8) == 0) insets.right = 0;

        if (applyInsetsAsPadding)  {
            // Calls super directly, because this class's setPadding would overwrite the base
            // padding with the combined values.
            super.setPadding(padding.left + insets.left,
                    padding.top + insets.top,
                    padding.right + insets.right,
                    padding.bottom + insets.bottom);

        } else {
            super.setPadding(padding.left,
                    padding.top,
                    padding.right,
                    padding.bottom);
        }
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (getVisibility() == View.VISIBLE && insets != null && insetDrawable != null) {
            final int w = getWidth();
            final int h = getHeight();
            int saveCount = canvas.save();
            // Offsetting by the scroll position keeps the strips pinned to the view's edges
            // instead of scrolling with the content; restoreToCount undoes this.
            canvas.translate(getScrollX(), getScrollY());

            // Top and bottom strips span the full width, while left and right fill only the height
            // between them, so each corner is painted once.
            if (insets.top != 0) {
                drawRect.set(0, 0, w, insets.top);
                insetDrawable.setBounds(drawRect);
                insetDrawable.draw(canvas);
            }
            if (insets.bottom != 0) {
                // Example: with h = 1000 and a bottom inset of 48, the strip covers y from 952 to
                // 1000.
                drawRect.set(0, h - insets.bottom, w, h);
                insetDrawable.setBounds(drawRect);
                insetDrawable.draw(canvas);
            }
            if (insets.left != 0) {
                drawRect.set(0, insets.top, insets.left, h - insets.bottom);
                insetDrawable.setBounds(drawRect);
                insetDrawable.draw(canvas);
            }
            if (insets.right != 0) {
                drawRect.set(w-insets.right, insets.top, w, h - insets.bottom);
                insetDrawable.setBounds(drawRect);
                insetDrawable.draw(canvas);
            }

            canvas.restoreToCount(saveCount);
        }
    }

    private boolean hasInsets() {
        return insets != null && (insets.left != 0 || insets.right != 0 || insets.top != 0 || insets.bottom != 0);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Pre-listener path for insets: they are stored and applied as padding, and returning
        // false leaves them unconsumed.
        this.insets.set(insets);
        applyInsets();
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (insetDrawable != null) {
            // As the drawable's callback, this view is invalidated when the drawable asks to
            // redraw; the callback is cleared on detach so the drawable drops its reference.
            insetDrawable.setCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (insetDrawable != null) {
            insetDrawable.setCallback(null);
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // padding is still null while the superclass constructor runs, because field initializers
        // run only after it. Such calls go straight to super, and init then reads the resulting
        // padding as the base.
        if (padding != null) {
            padding.set(left, top, right, bottom);
            applyInsets();
        } else {
            super.setPadding(left, top, right, bottom);
        }
    }

    public int getAnchor() {
        return anchor;
    }


    public void setAnchor(int anchor) {
        this.anchor = anchor;
        // Anchor 0 turns fitsSystemWindows off and any other value turns it on; current insets are
        // not re-masked here.
        setFitsSystemWindows(anchor != 0);
    }
}
