/*
 * Image view that enlarges its measured size to fit its drawable, aspect ratio kept, into the
 * space the parent offers. onMeasure first replaces an UNSPECIFIED spec of size 0 with a huge
 * size. It then computes the largest size at the drawable's aspect ratio that fits both axes, and
 * turns each spec that is not EXACTLY into an EXACTLY spec of that size. The adjusted specs then
 * go to the normal ImageView measuring. EXACTLY specs stay as given. All specs pass through
 * unchanged when both axes are UNSPECIFIED, or when there is no drawable with positive intrinsic
 * size.
 */
package de.syvovio.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that scales its drawable up to the available space while keeping its aspect ratio.
 */
public class GreedyImageView extends AppCompatImageView {
    private static final String TAG = GreedyImageView.class.getSimpleName();
    private static final boolean DEBUG = false;
    /**
     * Largest value that fits the 30-bit size field of a MeasureSpec, whose top two bits hold the
     * mode.
     */
    private static final int MAX_SIZE = (1 << 30) - 1;

    public GreedyImageView(Context context) {
        super(context);
    }

    public GreedyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GreedyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A spec may be replaced unless the parent fixed it as EXACTLY, so AT_MOST and UNSPECIFIED
     * both qualify.
     */
    private boolean mayAdjustSpec ( int ownMode, int otherMode ) {
        return ownMode!=View.MeasureSpec.EXACTLY;
    }

    private String getModeString ( int modeSpec ) {
        switch (View.MeasureSpec.getMode(modeSpec)) {
            case View.MeasureSpec.EXACTLY: return "EXACTLY";
            case View.MeasureSpec.AT_MOST: return "AT_MOST";
            case View.MeasureSpec.UNSPECIFIED: return "UNSPECIFIED";
            default: return "";
        }
    }

    /**
     * Formats both specs for debug logging, for example width: AT_MOST 480 and height: UNSPECIFIED
     * 0.
     */
    public String getModeStrings ( int widthMeasureSpec, int heightMeasureSpec ) {
        return String.format ("width: %s %d\theight: %s %d",
                getModeString(widthMeasureSpec), View.MeasureSpec.getSize(widthMeasureSpec),
                getModeString(heightMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * Returns an EXACTLY spec of the given size when the spec may change, otherwise the spec
     * unchanged. intrinsicWidth carries whichever computed size belongs to this axis.
     */
    private int adjustMeasureSpec ( int measureSpec, int otherMeasureSpec, int intrinsicWidth) {
        final int mode = View.MeasureSpec.getMode(measureSpec);
        final int otherMode = View.MeasureSpec.getMode(otherMeasureSpec);
        return mayAdjustSpec(mode, otherMode) ?
                View.MeasureSpec.makeMeasureSpec(intrinsicWidth, View.MeasureSpec.EXACTLY) :
                measureSpec;
    }

    private void debug ( String message ) {
        if(DEBUG)
            Log.d(TAG, message);
    }

    /**
     * The scale is the smaller of the two ratios of available size to intrinsic size, so the
     * result fits both axes. Example: a 200 x 100 drawable in 400 wide by 300 high gives ratios
     * 2.0 and 3.0. The minimum is 2.0, so the result is 400 x 200. Returns null without a
     * drawable, or when an intrinsic size is not positive, as with the -1 of drawables that have
     * no intrinsic size.
     */
    private Point calculateSize ( int widthMeasureSpec, int heightMeasureSpec ) {
        final Drawable drawable = getDrawable();
        if ( drawable!=null ) {
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            debug ( String.format("intrinsic size:\t%d x %d", intrinsicWidth, intrinsicHeight));
            final int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
            final int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
            if ( intrinsicWidth>0&&intrinsicHeight>0) {
                // An AT_MOST or EXACTLY size of 0 gives a ratio of 0, and the result is 0 x 0.
                float ratio = 1.0f * heightSize / intrinsicHeight;
                float wRatio = 1.0f * widthSize / intrinsicWidth;
                ratio = Math.min(ratio, wRatio);
                Point point = new Point(Math.round(intrinsicWidth * ratio), Math.round(intrinsicHeight * ratio));
                debug(String.format("changing to:\t%d x %d", point.x, point.y));
                return point;
            }
        }
        return null;
    }

    //an unspecified spec of size 0 is replaced by the largest possible size
    private int fixMeasureSpec ( int measureSpec, int otherMeasureSpec ) {
        final int mode = View.MeasureSpec.getMode(measureSpec);
        final int size = View.MeasureSpec.getSize(measureSpec);
        // Left as 0, this axis would force a ratio of 0 in calculateSize. With MAX_SIZE it sets no
        // limit, and the other axis decides the scale.
        if ( size==0 && mode== View.MeasureSpec.UNSPECIFIED ) {
            measureSpec = View.MeasureSpec.makeMeasureSpec(MAX_SIZE, View.MeasureSpec.UNSPECIFIED);
        }
        return measureSpec;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        debug ( "onMeasure:\t"+ getModeStrings(widthMeasureSpec, heightMeasureSpec));
        widthMeasureSpec = fixMeasureSpec(widthMeasureSpec, heightMeasureSpec);
        heightMeasureSpec = fixMeasureSpec(heightMeasureSpec, widthMeasureSpec);
        final Point bounds = calculateSize(widthMeasureSpec, heightMeasureSpec);
        if ( bounds != null) {
            // When both axes are UNSPECIFIED, nothing limits the scale, so the specs stay as they
            // are. Example of the other case: width AT_MOST 400, height UNSPECIFIED 0, and a 200 x
            // 100 drawable. The height becomes MAX_SIZE, the ratio is min(huge, 2.0) = 2.0, and
            // both specs become EXACTLY 400 x 200.
            if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED ||
                    View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
                widthMeasureSpec = adjustMeasureSpec(widthMeasureSpec, heightMeasureSpec, bounds.x);
                heightMeasureSpec = adjustMeasureSpec(heightMeasureSpec, widthMeasureSpec, bounds.y);
            }
        }
        debug ( "adjusted measure specs:\t"+ getModeStrings(widthMeasureSpec, heightMeasureSpec));
        // The ImageView measuring then runs on the adjusted specs, so each replaced axis measures
        // to the computed size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        debug(String.format("measured:\twidth: %d\theight: %d", getMeasuredWidth(), getMeasuredHeight()));
    }
}
