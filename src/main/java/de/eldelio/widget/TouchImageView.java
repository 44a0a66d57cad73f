/*
 * Draws the image through three matrices: baseMatrix fits and centres the drawable in the view,
 * zoomMatrix holds the pinch scale and pan, and drawMatrix is their product set as the image
 * matrix. Each touch event goes to a ScaleGestureDetector for pinching and a GestureDetector for
 * panning and double taps. Each gesture changes zoomMatrix and calls applyMatrix, which keeps the
 * image against the view's edges. zoom tracks the total pinch scale, and setZoom tells the
 * listener when it crosses 1.
 */
package de.eldelio.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose image can be zoomed with two fingers (up to four times) and moved while
 * zoomed; a double tap returns to the whole image. A listener hears when zooming starts and ends.
 */
public class TouchImageView extends AppCompatImageView {

    public interface ZoomModeListener {
        void onZoomModeChanged(boolean isZoomed);
    }

    private static final float MAX_ZOOM = 4f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * Product of the pinch factors since the last reset; 1 is the fitted image.
     */
    private float zoom = 1f;
    private ZoomModeListener zoomListener;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX makes the view draw with whatever setImageMatrix receives.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so the total stays between 1 and MAX_ZOOM: at zoom 3 a factor of
                // 2 becomes 4/3, giving 4; at zoom 1.25 a factor of 0.5 becomes 0.8, giving 1.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setZoom(zoom * factor);
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!isZoomed()) {
                    return false;
                }
                // The distances are the last move reversed, so negating them moves the image with
                // the finger.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                resetZoom();
                return true;
            }
        });
    }

    public void setZoomListener(ZoomModeListener listener) {
        zoomListener = listener;
    }

    public boolean isZoomed() {
        return zoom > 1f;
    }

    public void resetZoom() {
        zoomMatrix.reset();
        setZoom(1f);
        applyMatrix();
    }

    private void setZoom(float newZoom) {
        boolean wasZoomed = isZoomed();
        zoom = newZoom;
        // The listener hears only crossings of 1 in either direction, not every scale step.
        if (wasZoomed != isZoomed() && zoomListener != null) {
            zoomListener.onZoomModeChanged(isZoomed());
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The superclass constructor can call setImageDrawable before this class's field
        // initialisers have run, while zoomMatrix is still null.
        if (zoomMatrix == null) {
            return;
        }
        zoomMatrix.reset();
        setZoom(1f);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Scales the image to fit the view and centres it.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // Before layout gives the view a size there is nothing to fit; onSizeChanged calls again
        // once it has one.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // CENTER keeps the aspect ratio: a 200 by 100 image in a 400 by 400 view is scaled by 2 to
        // 400 by 200 and placed 100 down.
        baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        applyMatrix();
    }

    /**
     * Keeps the zoomed image covering the view where it is larger than the view.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(zoomMatrix);
            RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(bounds);
            // Per axis, an image no larger than the view is centred; a larger one is shifted only
            // enough to close a gap at an edge, e.g. width 800 in a 400 view with left at 50 gives
            // dx -50.
            float dx = bounds.width() <= getWidth() ? (getWidth() - bounds.width()) / 2 - bounds.left
                    : Math.min(0, -bounds.left) + Math.max(0, getWidth() - bounds.right);
            float dy = bounds.height() <= getHeight() ? (getHeight() - bounds.height()) / 2 - bounds.top
                    : Math.min(0, -bounds.top) + Math.max(0, getHeight() - bounds.bottom);
            // The correction goes into zoomMatrix as well, so the next gesture starts from the
            // corrected position.
            zoomMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
            setImageMatrix(drawMatrix);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // to this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
