/*
 * Sends an internal tracking pixel. The pixel's URL template gets its @RANDOM@ marker replaced,
 * and additional parameters and the source are appended as query parameters. The resulting URL is
 * then requested and written to the tracking log. The Boolean result reports whether the request
 * went through.
 */
package de.eldelio.ntv.callables;

import android.net.Uri;

import de.eldelio.ntv.data.tracking.intern.InternPixel;
import de.eldelio.ntv.integration.WebServiceCaller;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.tracking.TrackingLog;
import de.eldelio.robotarms.util.StandardUtil;

import java.io.InputStream;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * <p>The Class InternPixelCallable.</p>
 *
 */
public class InternPixelCallable implements Callable<Boolean> {

	private static final String TAG = InternPixelCallable.class.getSimpleName();

	private final InternPixel internPixel;
	private final Random random = new Random();

	public InternPixelCallable(InternPixel internPixel) {
		this.internPixel = internPixel;
	}

	@Override
	public Boolean call() throws Exception {
		if (StandardUtil.hasContent(internPixel.getValue())) {
			String url = fillIn(internPixel.getValue());
			Uri.Builder builder = Uri.parse(url).buildUpon();

			// Add additional params
			for (String key : this.internPixel.getAdditionalParams().keySet()) {
				builder.appendQueryParameter(key, this.internPixel.getAdditionalParams().get(key));
			}
			// The check only looks at the filled-in template, so the source parameter is added
			// only when the template does not already carry one.
			if (StandardUtil.hasContent(this.internPixel.getSource())
					&& !url.contains("source=")) {
				builder.appendQueryParameter("source", this.internPixel.getSource()).build();
			}
			url = builder.build().toString();

			try {
				Log.d(TAG, "counting intern PI: " + url);
				InputStream stream = WebServiceCaller.getInstance().doGet(url);

				TrackingLog.get().log(this.internPixel.getType(), url);

				stream.close();

				// Any exception from the request, the logging or the closing of the stream lands
				// in the catch below and yields FALSE.
				return Boolean.TRUE;
			} catch (Exception e) {
				Log.w(TAG, "Error counting intern PI for " + url + ". ", e);
			}
		} else {
			Log.w(TAG, "Intern PI tag is empty");
		}

		return Boolean.FALSE;
	}

	private String fillIn(String data) {
		data = data.replace("@RANDOM@", getMd());
		return data;
	}

	private String getMd() {
		// nextInt(Integer.MAX_VALUE) yields a value from 0 to 2147483646, so the replacement is
		// always a non-negative decimal string, e.g. "48213".
		int randomInt = this.random.nextInt(Integer.MAX_VALUE);
		return Integer.toString(randomInt);
	}
}
