/*
 * Static helpers for fetching and caching images by URL, building image URLs from an Image plus an
 * ImageFormat, editing URLs and query strings, and small color, unit and text conversions. Image
 * loading tries in order an absolute local path, then a cache file named by urlToFileName, then a
 * network download that is stored through FileCacheHandler and decoded. The URL helpers build on
 * android.net.Uri and its Builder.
 */
package de.eldelio.ntv.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.Base64;
import android.widget.Toast;

import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.integration.QualityOfServiceMonitor;
import de.eldelio.robotarms.storage.FileCacheHandler;
import de.eldelio.robotarms.util.StandardUtil;
import de.syvovio.util.AspectRatio;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class Utils {

	/**
	 * Generate a filename by hashing the given url.
	 */
	public static String urlToFileName(String url) {
		// The name is the hex form of String.hashCode, so two URLs with the same hash share one
		// cache file; a URL without content maps to "".
		return StandardUtil.hasContent(url) ? StandardUtil.toHexString(url.hashCode()) : "";
	}

	/**
	 * Take data loaded from a url, and store it in the cache, generating a file name from the
	 * url (@see urlToFileName(String))
	 */
	public static File cacheFileFromUrl(Context context, String url, FileCacheHandler cacheHandler) {
		// Remains null when the download or caching fails, so callers must handle a null result.
		File file = null;
		// generate cache file name:
		String fileName = urlToFileName(url);

		// Check if the file already has been copied to our app directory:
		if (cacheHandler.containsFile(context, fileName)) {
			file = cacheHandler.getCachedFile(context, fileName);
		} else {

			InputStream is = null;
			try {
				// retrieve url data and cache it:
				URL theURL = new URL(url);
				// Any IOException, including a malformed URL, is only printed, and the method
				// returns null.
				URLConnection conn = theURL.openConnection();
				is = conn.getInputStream();
				// read in data and save it to a file:
				file = cacheHandler.cacheFile(context, is, fileName);
			} catch (IOException e) {
				// There was an error
				e.printStackTrace();
			} finally {
				// Closing happens in finally so the stream is released whether caching succeeded
				// or threw.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
		return file;
	}

	public static File cacheImageFromUrl(Context context, String url) {
		return cacheImageFromUrl(context, url, FileCacheHandler.getDefault());
	}

	/**
	 * Images get no special handling here; this is the same as cacheFileFromUrl.
	 */
	public static File cacheImageFromUrl(Context context, String url, FileCacheHandler cacheHandler) {
		return cacheFileFromUrl(context, url, cacheHandler);
	}

	public static Bitmap loadImageFromUrl(Context context, String urlString) {
		return loadImageFromUrl(context, urlString, FileCacheHandler.getDefault());
	}

	/**
	 * Load the Image from the given url string. If a file caching handler is
	 * supplied via "cacheHandler", the image will retrieved from this cache, if
	 * existing, and also stored in this cache afterwards, if not yet existing
	 * before.
	 *
	 * @return the Bitmap
	 */
	public static Bitmap loadImageFromUrl(Context context, String urlString, FileCacheHandler cacheHandler) {

		Bitmap image = null;
		// A leading "/" is taken as an absolute file path; if that file is missing or does not
		// decode, the same string goes on to the cache and network steps below, where new URL
		// fails for lack of a protocol and null is returned.
		if (urlString.startsWith("/")) {
			// it seems to be a file, so read it
			File file = new File(urlString);
			if (file.exists()) {
				try {
					InputStream is = new FileInputStream(file);
					try {
						image = BitmapFactory.decodeStream(is);
					} finally {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if (image != null) {
			// the image could be read from a local file
			return image;
		}


		// generate cache file name:
		String fileName = urlToFileName(urlString);

		// Check if the file already has been copied to our app directory:
		if (cacheHandler != null) {
			// The cache is consulted only when a handler is given; the two-argument overload
			// always passes the default one.
			image = cacheHandler.getCachedImage(context, fileName);
		}
		if (image != null) {
			return image;
		}

		InputStream is = null;
		URLConnection conn;
		try {
			// retrieve url data and cache it:
			URL url = new URL(urlString);
			conn = url.openConnection();
			try {
				is = conn.getInputStream();
				// The monitor is started once the stream is open, and the finally below stops it
				// even when caching or decoding throws.
				QualityOfServiceMonitor.getInstance().monitorConnection();
				if (cacheHandler != null) {
					// With a handler the stream is written to the cache first and the bitmap is
					// decoded from the saved file.
					File f = cacheHandler.cacheFile(context, is, fileName);
					if (f != null) {
						image = BitmapFactory.decodeFile(f.getAbsolutePath());
					}
				}
				// Reached when there is no handler or the saved file could not be decoded.
				if (image == null) {
					image = BitmapFactory.decodeStream(is);
				}
			} finally {
				QualityOfServiceMonitor.getInstance().stopConnectionMonitor();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return image;
	}

	public static String calculateUrl(Image image, AspectRatio aspectRatio, int displayWidth) {

		// No matching format means no usable URL, signalled by "" rather than null.
		ImageFormat format = ImageFormat.findBest(aspectRatio, displayWidth);

		if (format == null) return "";

		return getUrl(image, format);
	}

	public static String calculateUrl(Image image, int ratioX, int ratioY, int displayWidth) {
		// Snaps the raw ratio to a known AspectRatio before choosing a format.
		AspectRatio aspectRatio = AspectRatio.findBest(ratioX, ratioY);
		return calculateUrl(image, aspectRatio, displayWidth);
	}

	public static String getUrl(Image image, ImageFormat format) {
		if (image != null) {
			if (image.isStatic()) {
				// Static images ignore the format width and are looked up by aspect ratio only.
				return image.getStaticImage(format.aspectRatio.x, format.aspectRatio.y);
			}
			if (image.getBaseUrl() != null && image.getFileName() != null) {
				// Layout is base + "x-y/width/file", e.g. base "img/", ratio 16:9, width 640, file
				// "a.jpg" gives "img/16-9/640/a.jpg".
				return image.getBaseUrl() + format.aspectRatio.x + "-" + format.aspectRatio.y + "/" + format.width + "/" + image.getFileName();
			}
		}
		return "";
	}

	public static String calculateUrl(Image image, int displayWidth) {
		String imageUrl = "";
		if (image != null) {
			if (image.isStatic()) {
				imageUrl = image.getImageURL();
			} else if (image.getBaseUrl() != null && image.getFileName() != null) {
				// Non-static images use a square format and a URL of the form base +
				// "o/width/height/file".
				ImageFormat format = ImageFormat.findBest(AspectRatio.AR_1BY1, displayWidth);
				if (format == null) {
					return "";
				}
				imageUrl = image.getBaseUrl() + "o/" + format.width + "/" + format.height + "/" + image.getFileName();
			}
		}
		return imageUrl;
	}

	public static String validateUrl(String url, Uri baseUrl) {
		String validUrl = url;
		if (StandardUtil.hasContent(url)) {
			Uri imageUrlUri = Uri.parse(url);
			// Uri.isRelative is true whenever the URL has no scheme; such URLs are joined to the
			// base with exactly one slash, e.g. base "cdn/" and "/a.png" give "cdn/a.png", base
			// "cdn" and "a.png" give "cdn/a.png".
			if (imageUrlUri.isRelative() && baseUrl != null) {
				String host = baseUrl.toString();
				if (url.charAt(0) == '/') {
					if (host.endsWith("/")) {
						validUrl = host + url.substring(1);
					} else {
						validUrl = host + url;
					}
				} else {
					if (host.endsWith("/")) {
						validUrl = host + url;
					} else {
						validUrl = host + "/" + url;
					}
				}
			} else {
				if (StandardUtil.isEmpty(imageUrlUri.getScheme()) && baseUrl != null) {
					String scheme = baseUrl.getScheme();
					validUrl = imageUrlUri.buildUpon().scheme(scheme).toString();
				}
			}
		}
		return validUrl;
	}

	public static String stripUrlParameters(String url) {
		int paramsPos = url.indexOf("?");
		// A "?" at index 0 counts as no query, so "?x=1" is returned whole; no "?" at all also
		// keeps the whole string.
		paramsPos = paramsPos < 1 ? url.length() : paramsPos;
		return url.substring(0, paramsPos);
	}

	public static void showToast(Context context, int textResId) {
		Toast.makeText(context, context.getString(textResId), Toast.LENGTH_LONG).show();
	}

	public static int convertDpToPixel(Context context, int dp) {
		Resources r = context.getResources();
		// Rounds to the nearest pixel, e.g. 10 dp at density 2.75 is 27.5 and becomes 28.
		float px = dp * (r.getDisplayMetrics().density);
		return Math.round(px);
	}

    /**
     * Formats milliseconds as elapsed time using formatElapsedTime().
     */
    public static String formatMillis(int millis) {
        // Integer division drops the sub-second part, e.g. 61999 ms becomes 61 s, shown as
        // "01:01".
        return android.text.format.DateUtils.formatElapsedTime(millis / 1000);
    }

	/**
	 * Sets/overwrites a request parameter in an url. If the parameter is already set, it will be overwritten with the new value. If it doesn't exist, yet, it will be appended.
	 */
	public static String setUriParameter(String uriKey, String key, String value) {
		return setUriParameter(Uri.parse(uriKey), key, value).toString();
	}

	/**
	 * When the key exists the whole query is rebuilt in getQueryParameterNames order, and every
	 * other name keeps only the first value getQueryParameter returns, so repeated parameters
	 * collapse to one; a new key is simply appended at the end.
	 */
	public static Uri setUriParameter(Uri uriKey, String key, String value) {
		final Set<String> queryParams = uriKey.getQueryParameterNames();
		final boolean parameterExists = queryParams.contains(key);
		Uri.Builder builder = uriKey.buildUpon();
		if (parameterExists) {
			builder.clearQuery();
			for (String name : queryParams) {
				if (name.equals(key)) {
					builder.appendQueryParameter(name, value);
				} else {
					String paramValue = uriKey.getQueryParameter(name);
					builder.appendQueryParameter(name, paramValue);
				}
			}
		} else {
			builder.appendQueryParameter(key, value);
		}
		return builder.build();
	}

	@SuppressWarnings("boxing")
	public static Map<String,String> getQueryParams(Uri url) {
		final Map<String,String> result = new HashMap<String, String>();
		final String query = url.getEncodedQuery();
		if (StandardUtil.hasContent(query)) {
			final StringTokenizer st = new StringTokenizer(query, "&");
			while (st.hasMoreElements()) {
				final String param = st.nextToken();
				final int equalPos = param.indexOf('=');
				if (equalPos >= 0) {
					result.put(param.substring(0, equalPos), Uri.decode(param.substring(equalPos+1)));
				}
			}
		}
		return result;
	}

	/**
	 * Rebuilds the URI from scheme, authority, path segments and getQueryParams, so the fragment
	 * and parameters without "=" are dropped and parameter order follows the HashMap.
	 */
	public static Uri normalize(Uri uri) {
		final Uri.Builder b = new Uri.Builder()
		    .scheme(uri.getScheme())
		    .authority(uri.getAuthority());

		for (String part : uri.getPathSegments()) {
			b.appendPath(part);
		}

		for (Map.Entry<String,String> e : getQueryParams(uri).entrySet()) {
			b.appendQueryParameter(e.getKey(), e.getValue());
		}

		return b.build();
	}

	public static String validateStandardFeedQueryParams(String url) {
		return validateStandardFeedQueryParams(Uri.parse(url)).toString();
	}

	/**
	 * Appends api=1.4, service=mobile and storyline=true, each only when its "name=" text is
	 * absent from the decoded query; the check is a substring test, so a parameter such as "xapi="
	 * also counts as present.
	 */
	public static Uri validateStandardFeedQueryParams(Uri url) {
		Uri urlUri = null;

		String queryParams = StandardUtil.noNull(url.getQuery());
		Uri.Builder builder = null;
		if (!queryParams.contains("api=")) {
			builder = url.buildUpon();
			url = builder.appendQueryParameter("api", "1.4").build();
		}
		if (!queryParams.contains("service=")) {
			builder = url.buildUpon();
			url = builder.appendQueryParameter("service", "mobile").build();
		}
		if (!queryParams.contains("storyline=")) {
			// The builder already reflects the current url after the steps above, so appending to
			// it keeps any parameters added earlier.
			if (builder == null) {
				builder = url.buildUpon();
			}
			url = builder.appendQueryParameter("storyline", "true").build();
		}
		if (builder != null) {
			urlUri = builder.build();
		} else {
			urlUri = url;
		}

		return urlUri;
	}

	public static String toHtmlColor(int nativeColor) {
		// Masking drops the alpha byte, e.g. 0xFF336699 gives "#336699".
		return String.format("#%06X", nativeColor & 0x00FFFFFF);
	}

	public static String toCssRGBAColorFunction(int nativeColor, int alpha) {
        // Red, green and blue come from the shifted bytes; alpha is the separate argument, not the
        // alpha byte of nativeColor.
        return String.format(Locale.ROOT, "rgba(%d, %d, %d, %d)", (nativeColor >> 16) & 0xFF, (nativeColor >> 8) & 0xFF, nativeColor & 0xFF, alpha);
    }

	public static String toBase64(String text) {
		// Flag 0 is Base64.DEFAULT, which inserts line breaks in long output; the bytes use the
		// platform default charset.
		return Base64.encodeToString(text.getBytes(), 0);
	}

	public static boolean isInvisibleColor(int nativeColor) {
		// A color is invisible when its alpha byte is zero, whatever its RGB values.
		return (nativeColor & 0xFF000000) == 0;
	}
}
