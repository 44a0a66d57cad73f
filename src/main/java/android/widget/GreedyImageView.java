/*
 * Sizes an image view so that any side its parent does not fix takes the drawable's size, scaled
 * to fit the offered space with its aspect ratio kept. onMeasure first widens unbounded zero-size
 * specs. computeScaledSize then fits the intrinsic size inside both spec sizes. adjustSpec makes
 * each non-EXACTLY side EXACTLY at the scaled size before the base class measures. Diagnostic text
 * is built at each step and passed to log.
 */
package android.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class GreedyImageView extends AppCompatImageView {


    private static final String TAG = GreedyImageView.class.getSimpleName();


	public GreedyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GreedyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private String modeName(final int measureSpec) {
		switch (MeasureSpec.getMode(measureSpec)) {
		case MeasureSpec.EXACTLY:
			return "EXACTLY";
		case MeasureSpec.UNSPECIFIED:
			return "UNSPECIFIED";
		case MeasureSpec.AT_MOST:
			return "AT_MOST";
		default:
			return "";
		}
	}
	
	public String describeSpecs(int widthSpec, int heightSpec) {
		return String.format("width: %s %d\theight: %s %d", modeName(widthSpec), MeasureSpec.getSize(widthSpec), modeName(heightSpec), MeasureSpec.getSize(heightSpec));
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		log("onMeasure:\t" + describeSpecs(widthMeasureSpec, heightMeasureSpec));
		int adjustedWidthSpec = fixUnspecified(widthMeasureSpec, heightMeasureSpec);
		int adjustedHeightSpec = fixUnspecified(heightMeasureSpec, widthMeasureSpec);
		// Example: a 100x50 drawable with width AT_MOST 300 and height UNSPECIFIED 0 gets height
		// 1073741823. The ratios are about 21 million and 3, so the scale is 3 and the result is
		// 300x150, and both sides become EXACTLY 300 and 150.
		Point scaledSize = computeScaledSize(adjustedWidthSpec, adjustedHeightSpec);
		// With no usable drawable, or with both sides unbounded, the specs reach the base class
		// unchanged apart from the widening.
		if (scaledSize != null && !isBothUnspecified(adjustedWidthSpec, adjustedHeightSpec)) {
			adjustedWidthSpec = adjustSpec(adjustedWidthSpec, adjustedHeightSpec, scaledSize.x);
			adjustedHeightSpec = adjustSpec(adjustedHeightSpec, adjustedWidthSpec, scaledSize.y);
		}
		log("adjusted measure specs:\t" + describeSpecs(adjustedWidthSpec, adjustedHeightSpec));
		super.onMeasure(adjustedWidthSpec, adjustedHeightSpec);
		log(String.format("measured:\twidth: %d\theight: %d", getMeasuredWidth(), getMeasuredHeight()));
	}
	
	private boolean isBothUnspecified(int widthMeasureSpec, int heightMeasureSpec) {
		return unspecified(widthMeasureSpec) && unspecified(heightMeasureSpec);
	}

	/**
	 * An UNSPECIFIED spec of size 0 becomes Integer.MAX_VALUE >> 1, the largest size a measure
	 * spec's 30 size bits hold, so that side never limits the scale. UNSPECIFIED specs with a
	 * nonzero size keep it.
	 */
	private int fixUnspecified(final int thisSpec, final int thatSpec) {
		if (unspecified(thisSpec) && MeasureSpec.getSize(thisSpec) == 0) {
		    return MeasureSpec.makeMeasureSpec((Integer.MAX_VALUE >> 1), MeasureSpec.UNSPECIFIED);
		}
		return thisSpec;
	}
	
	private boolean unspecified(final int measureSpec) {
		return MeasureSpec.getMode(measureSpec) == MeasureSpec.UNSPECIFIED;
	}
	
	private boolean isNotExactly(int modeThis, int modeThat) {
		return modeThis != MeasureSpec.EXACTLY;
	}

	/**
	 * Returns null when there is no drawable or either intrinsic dimension is not positive, as
	 * with drawables reporting -1 for no intrinsic size.
	 */
	private Point computeScaledSize(int widthSpec, int heightSpec) {

		Drawable drawable = getDrawable();

		if (drawable != null) {

			int drawableIntrinsicWidth = drawable.getIntrinsicWidth();
			int drawableIntrinsicHeight = drawable.getIntrinsicHeight();

			log(String.format("intrinsic size:\t%d x %d", drawableIntrinsicWidth, drawableIntrinsicHeight));

			int measureSpecWidth = MeasureSpec.getSize(widthSpec);
			int measureSpecHeight = MeasureSpec.getSize(heightSpec);

			if (drawableIntrinsicWidth > 0 && drawableIntrinsicHeight > 0) {

				float widthRatio = 1.0F * measureSpecHeight/drawableIntrinsicHeight;
				float heightRatio = 1.0F * measureSpecWidth/drawableIntrinsicWidth;

				// The smaller ratio makes the scaled drawable fit inside both spec sizes, touching
				// at least one.
				float ratio = Math.min(widthRatio, heightRatio);

				Point scaledSize = new Point(Math.round(ratio*drawableIntrinsicWidth),
                                             Math.round(ratio*drawableIntrinsicHeight));
				log(String.format("changing to:\t%d x %d", scaledSize.x, scaledSize.y));

				return scaledSize;
			}
		}

		return null;
	}

	/**
	 * An EXACTLY side is kept as the parent set it, and an AT_MOST or UNSPECIFIED side becomes
	 * EXACTLY at the scaled size.
	 */
	private int adjustSpec(final int thisSpec, final int thatSpec, final int scaledThis) {
		
		int modeThis = MeasureSpec.getMode(thisSpec);
		int modeThat = MeasureSpec.getMode(thatSpec);
		
		if (isNotExactly(modeThis, modeThat))
			 return MeasureSpec.makeMeasureSpec(scaledThis, MeasureSpec.EXACTLY);	
		else return thisSpec;
	}

    private void log(String message) {
	}

}
