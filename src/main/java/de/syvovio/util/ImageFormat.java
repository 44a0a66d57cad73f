/*
 * Keeps, for each aspect ratio, a fixed ascending list of image widths and picks the smallest one
 * at least as wide as required. The table is built once when the class loads, into an unmodifiable
 * enum map. Heights are derived from width and ratio.
 */
package de.syvovio.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger;

public class ImageFormat {

	public static final String TAG = "ImageFormat";
	
	public final AspectRatio aspectRatio;
	public final int width;
	public final int height;
	
	private static final Map<AspectRatio, List<ImageFormat>> KNOWN = createKnownFormats();
	
	private ImageFormat(AspectRatio aspectRatio, int width) {
		super();
		this.aspectRatio = aspectRatio;
		this.width = width;
		// Integer division truncates: a 16:9 width of 146 gives 1314/16 = 82.
		this.height = (width*aspectRatio.y)/aspectRatio.x;
	}

	/**
	 * Returns the first width not below minWidth, so 700 for 16:9 yields 750. When every width is
	 * too small the largest is returned, so 2000 yields 1920. A ratio without a list, such as
	 * 3:22, yields null.
	 */
	public static ImageFormat findBest(AspectRatio aspectRatio, int minWidth) {
		List<ImageFormat> available = KNOWN.get(aspectRatio);
		if (available != null && !available.isEmpty()) {
			for (ImageFormat imageFormat : available) {
				if (imageFormat.width >= minWidth) return imageFormat;
			}
			// fallback
			return available.get(available.size()-1);
		}
		Logger.warn(TAG, "No available format for "+aspectRatio);
		return null;
	}
	
	private static Map<AspectRatio, List<ImageFormat>> createKnownFormats() {
		EnumMap<AspectRatio, List<ImageFormat>> map = new EnumMap<AspectRatio, List<ImageFormat>>(AspectRatio.class);
		put(map, AspectRatio.AR_4BY3, 80, 208, 312, 750, 1136);
		put(map, AspectRatio.AR_3BY4, 80, 160, 240, 1080);
		put(map, AspectRatio.AR_17BY6, 320, 750, 1136, 1536);
		put(map, AspectRatio.AR_16BY9, 146, 320, 750, 1136, 1564, 1920);
		put(map, AspectRatio.AR_1BY1, 480, 768, 960, 1080, 1136, 1536, 1920);
		put(map, AspectRatio.AR_9BY16, 1080);
		put(map, AspectRatio.AR_6BY17, 1080);
		put(map, AspectRatio.AR_22BY3, 470, 940, 1410);
		return Collections.unmodifiableMap(map);
	}

	private static void put(HashMap<AspectRatio, ImageFormat> map, AspectRatio ar, int width) {
		map.put(ar, new ImageFormat(ar, width));
	}

	private static void put(EnumMap<AspectRatio, List<ImageFormat>> map, AspectRatio aspectRatio, int... widths) {
		map.put(aspectRatio, createFormatList(aspectRatio, widths));
	}

	private static List<ImageFormat> createFormatList(AspectRatio aspectRatio, int... widths) {
		// Sorting here lets findBest stop at the first fitting width, whatever order the widths
		// were passed in.
		Arrays.sort(widths);
		List<ImageFormat> result = new ArrayList<ImageFormat>(widths.length);
		for (int w : widths) {
			result.add(new ImageFormat(aspectRatio, w));
		}
		return result;
	}

	@Override
	public String toString() {
		return "ImageFormat{"
				+ "aspectRatio=" + aspectRatio
				+ ", width=" + width
				+ ", height=" + height
				+ "}";
	}
}
