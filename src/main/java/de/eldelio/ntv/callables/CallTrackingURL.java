/*
 * Sends a GET request to a tracking URL and closes the response without reading it. Empty URLs are
 * skipped. Any request failure is logged rather than thrown, and call returns null.
 */
package de.eldelio.ntv.callables;

import de.eldelio.ntv.integration.WebServiceCaller;
import de.eldelio.ntv.logging.Log;
import de.eldelio.robotarms.util.StandardUtil;

import java.util.concurrent.Callable;

public class CallTrackingURL implements Callable<Void> {

    private static final String TAG = CallTrackingURL.class.getSimpleName();
	
	private final String url;
	
	public CallTrackingURL(final String url) {
		this.url = url;
	}
	
	@Override
	public Void call() throws Exception {
        try {
            if (StandardUtil.hasContent(url)) {
                // The stream is closed at once because only the request itself matters.
                WebServiceCaller.getInstance().doGet(url).close();
            }
        } catch (Exception ex) {
            Log.e(TAG, "Failed executing tracking URL: " + url, ex);
        }
		return null;
	}
}
