/*
 * A FrameLayout that applies system window insets to its own padding and can paint a scrim
 * drawable over the inset strips. The anchor bit mask picks which sides take insets; insets come
 * either from the compat insets listener set up in init or from the fitSystemWindows callback, and
 * both feed updatePadding. Padding set by callers is kept separately as the base, so the final
 * padding is always base plus the anchored insets, or just the base when adding insets is turned
 * off. Drawing stays disabled until insets and a scrim are both present, and draw then fills each
 * non-zero inset strip.
 */
package de.syvovio.components.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.IntDef;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.resources.Styleable;

public class SystemUiInsetFrameLayout extends FrameLayout {
    /**
     * Anchor values are bit flags, combined with '|'; for example LEFT_EDGE is 1|2|4 = 7, taking
     * insets at top, bottom and left.
     */
    public static final int FLAG_SYSTEM_UI_ANCHOR_NONE = 0x0;
    public static final int FLAG_SYSTEM_UI_ANCHOR_TOP = 0x1;
    public static final int FLAG_SYSTEM_UI_ANCHOR_BOTTOM = 0x2;
    public static final int FLAG_SYSTEM_UI_ANCHOR_LEFT = 0x4;
    public static final int FLAG_SYSTEM_UI_ANCHOR_RIGHT = 0x8;
    public static final int FLAG_SYSTEM_UI_ANCHOR_ALL =
            FLAG_SYSTEM_UI_ANCHOR_TOP | FLAG_SYSTEM_UI_ANCHOR_BOTTOM | FLAG_SYSTEM_UI_ANCHOR_LEFT | FLAG_SYSTEM_UI_ANCHOR_RIGHT;
    public static final int FLAG_SYSTEM_UI_ANCHOR_LEFT_EDGE =
            FLAG_SYSTEM_UI_ANCHOR_TOP | FLAG_SYSTEM_UI_ANCHOR_BOTTOM | FLAG_SYSTEM_UI_ANCHOR_LEFT;
    public static final int FLAG_SYSTEM_UI_ANCHOR_RIGHT_EDGE =
            FLAG_SYSTEM_UI_ANCHOR_TOP | FLAG_SYSTEM_UI_ANCHOR_BOTTOM | FLAG_SYSTEM_UI_ANCHOR_RIGHT;
    public static final int FLAG_SYSTEM_UI_ANCHOR_UPPER_EDGE =
            FLAG_SYSTEM_UI_ANCHOR_TOP | FLAG_SYSTEM_UI_ANCHOR_LEFT | FLAG_SYSTEM_UI_ANCHOR_RIGHT;
    public static final int FLAG_SYSTEM_UI_ANCHOR_LOWER_EDGE =
            FLAG_SYSTEM_UI_ANCHOR_BOTTOM | FLAG_SYSTEM_UI_ANCHOR_LEFT | FLAG_SYSTEM_UI_ANCHOR_RIGHT;
    private int anchor = FLAG_SYSTEM_UI_ANCHOR_ALL;
    /**
     * Padding as requested by XML or setPadding, without insets; updatePadding adds insets on top
     * of it.
     */
    private Rect originalPadding = new Rect(0, 0, 0, 0);
    /**
     * Latest system window insets, with sides outside the anchor mask zeroed by updatePadding.
     */
    private Rect insets = new Rect(0, 0, 0, 0);
    private Drawable insetScrim = null;
    private boolean addInsetsToPadding = true;
    /**
     * Reused for each scrim strip in draw to avoid allocating during drawing.
     */
    private Rect tempRect = new Rect(0, 0, 0, 0);

    public SystemUiInsetFrameLayout(Context context) {
        super(context);
        init(null, 0);
    }

    public SystemUiInsetFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SystemUiInsetFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private boolean hasInsets() {
        return insets != null && (insets.left != 0 || insets.right != 0 || insets.top != 0 || insets.bottom != 0);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Starts with drawing skipped; the insets listener re-enables it once there are insets and
        // a scrim, so the draw override only does work when a strip can be painted.
        setWillNotDraw(true);

        // Load attributes
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(
                    attrs, Styleable.SystemUiInsetFrameLayout, defStyle, 0);

            setAnchor(a.getInteger(Styleable.SystemUiInsetFrameLayout_systemUiAnchor, FLAG_SYSTEM_UI_ANCHOR_ALL));
            insetScrim = a.getDrawable(Styleable.SystemUiInsetFrameLayout_insetScrim);
            addInsetsToPadding = a.getBoolean(Styleable.SystemUiInsetFrameLayout_addInsetToPadding, true);

            a.recycle();
        }

        // Captures padding after attributes are applied, as the base that insets are added to.
        originalPadding.top = getPaddingTop();
        originalPadding.bottom = getPaddingBottom();
        originalPadding.left = getPaddingLeft();
        originalPadding.right = getPaddingRight();

        ViewCompat.setOnApplyWindowInsetsListener(this, new androidx.core.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(final View view, final WindowInsetsCompat windowInsets) {
                insets.set(
                        windowInsets.getSystemWindowInsetLeft(),
                        windowInsets.getSystemWindowInsetTop(),
                        windowInsets.getSystemWindowInsetRight(),
                        windowInsets.getSystemWindowInsetBottom());
                // Drawing is enabled only when at least one inset side is non-zero and a scrim
                // exists.
                setWillNotDraw(!hasInsets() || insetScrim == null);
                updatePadding();
                // Insets are returned unconsumed, so child views still receive them.
                return windowInsets;
            }
        });
    }

    /**
     * Zeroes the inset sides that are not in the anchor mask, then sets padding to base plus
     * insets, or just the base when addInsetsToPadding is false. Because insets are changed in
     * place, draw also paints only the anchored sides.
     */
    private void updatePadding() {
        if (insets != null && originalPadding != null) {
            if ((anchor & FLAG_SYSTEM_UI_ANCHOR_TOP) == 0) {
                insets.top = 0;
            }
            if ((anchor & FLAG_SYSTEM_UI_ANCHOR_BOTTOM) == 0) {
                insets.bottom = 0;
            }
            if ((anchor & FLAG_SYSTEM_UI_ANCHOR_LEFT) == 0) {
                insets.left = 0;
            }
            if ((anchor & FLAG_SYSTEM_UI_ANCHOR_RIGHT) == 0) {
                insets.right = 0;
            }
            if (addInsetsToPadding) {
                // Calls the superclass directly because the overridden setPadding would store
                // these sums as the new base padding.
                super.setPadding(
                        originalPadding.left + insets.left,
                        originalPadding.top + insets.top,
                        originalPadding.right + insets.right,
                        originalPadding.bottom + insets.bottom);
            } else {
                super.setPadding(
                        originalPadding.left,
                        originalPadding.top,
                        originalPadding.right,
                        originalPadding.bottom);
            }
        }
    }

    /**
     * Paints the scrim after the children so it covers them.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (getVisibility() == View.VISIBLE && insets != null && insetScrim != null) {
            int width = getWidth();
            int height = getHeight();
            int sc = canvas.save();
            // Shifting by the scroll offset keeps the strips fixed on screen while content
            // scrolls.
            canvas.translate(getScrollX(), getScrollY());
            if (insets.top != 0) {
                tempRect.set(0, 0, width, insets.top);
                insetScrim.setBounds(tempRect);
                insetScrim.draw(canvas);
            }
            if (insets.bottom != 0) {
                // With height 1920 and a bottom inset of 126, this strip spans y 1794 to 1920
                // across the full width.
                tempRect.set(0, height - insets.bottom, width, height);
                insetScrim.setBounds(tempRect);
                insetScrim.draw(canvas);
            }
            if (insets.left != 0) {
                // Side strips run only between the top and bottom insets so the corners are not
                // painted twice.
                tempRect.set(0, insets.top, insets.left, height - insets.bottom);
                insetScrim.setBounds(tempRect);
                insetScrim.draw(canvas);
            }
            if (insets.right != 0) {
                tempRect.set(width - insets.right, insets.top, width, height - insets.bottom);
                insetScrim.setBounds(tempRect);
                insetScrim.draw(canvas);
            }
            canvas.restoreToCount(sc);
        }
    }

    @Override
    protected boolean fitSystemWindows(Rect systemWindowInsets) {
        // Older callback path; it feeds the same insets and padding logic as the compat listener.
        insets.set(systemWindowInsets);
        updatePadding();
        // Returning false leaves the insets unconsumed for other views.
        return false;
    }

    @Anchor
    public int getAnchor() {
        return anchor;
    }

    public void setAnchor(@Anchor final int anchor) {
        this.anchor = anchor;
        // Any anchor other than NONE makes the view ask the system for insets.
        setFitsSystemWindows(anchor != FLAG_SYSTEM_UI_ANCHOR_NONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers this view as the scrim's callback so the drawable's invalidations reach it;
        // cleared again on detach.
        if (insetScrim != null) insetScrim.setCallback(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (insetScrim != null) insetScrim.setCallback(null);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (originalPadding != null) {
            originalPadding.set(left, top, right, bottom);
            updatePadding();
        } else {
            super.setPadding(left, top, right, bottom);
        }
    }

    /**
     * Source-only IntDef with flag = true, so lint accepts these values and bitwise combinations
     * of them.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true, value = {
            FLAG_SYSTEM_UI_ANCHOR_NONE,
            FLAG_SYSTEM_UI_ANCHOR_TOP,
            FLAG_SYSTEM_UI_ANCHOR_BOTTOM,
            FLAG_SYSTEM_UI_ANCHOR_LEFT,
            FLAG_SYSTEM_UI_ANCHOR_RIGHT,
            FLAG_SYSTEM_UI_ANCHOR_ALL,
            FLAG_SYSTEM_UI_ANCHOR_LEFT_EDGE,
            FLAG_SYSTEM_UI_ANCHOR_RIGHT_EDGE,
            FLAG_SYSTEM_UI_ANCHOR_UPPER_EDGE,
            FLAG_SYSTEM_UI_ANCHOR_LOWER_EDGE,
    })
    public @interface Anchor {
    }
}
