/*
 * Lists the supported width-to-height ratios and maps arbitrary pixel dimensions to the nearest
 * one, preferring an exact float match.
 */
package de.syvovio.util;

import java.util.Arrays;
import java.util.Comparator;

import logging.Logger;

public enum AspectRatio {

	AR_1BY1(1, 1),
	AR_4BY3(4, 3),
	AR_16BY9(16, 9),
	AR_17BY6(17, 6),
	AR_22BY3(22, 3),
	AR_3BY4(3, 4),
	AR_9BY16(9, 16),
	AR_6BY17(6, 17),
	AR_3BY22(3, 22);

	public static final String TAG = AspectRatio.class.getSimpleName();

	public final int x;
	public final int y;
	public final float ratio;
	private AspectRatio(int x, int y) {
		this.x = x;
		this.y = y;
		ratio = x*1.f/y;
	}

	public static AspectRatio findBest(final int w, final int h) {
		// A zero side would divide by zero, so 1:1 is returned with a warning.
		if (w == 0 || h == 0) {
			Logger.warn(TAG, String.format("Illegal dimensions: %d / %d", w, h));
			return AR_1BY1;
		}
		final float inputRatio = w*1.f/h;
		AspectRatio[] values = AspectRatio.values();
		for (AspectRatio ar : values) {
			// exact match
			if (ar.ratio==inputRatio) {
				return ar;
			}
		}
		// values() yields a fresh array, so sorting it leaves the enum untouched; for 1000×500
		// (2.0), 16:9 is 0.22 away and 17:6 is 0.83, so 16:9 comes first.
		Arrays.sort(values, new Comparator<AspectRatio>() {
			@Override
			public int compare(AspectRatio lhs, AspectRatio rhs) {
				return (int) Math.signum(Math.abs(lhs.ratio-inputRatio) - Math.abs(rhs.ratio-inputRatio));
			}
		});
		AspectRatio aspectRatio = values[0];
		Logger.info(TAG, String.format("Dimensions not supported directly: %d / %d\nUsing best bet: %s", w, h, aspectRatio));
		return aspectRatio;
    }

}
