package de.eldelio.ntv.callables;

import de.eldelio.ntv.integration.WebServiceCaller;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.xmlparser.ContentHandler;
import de.eldelio.ntv.xmlparser.Parser;
import de.eldelio.robotarms.util.Tag;

import java.io.InputStream;
import java.util.concurrent.Callable;

/**
 * <p>Fetches a xml file from the given url and parses it.</p>
 *
 * @param <R> type of the parsed result
 */
public class FetchXml<R> implements Callable<R> {
	private static final String TAG = Tag.of(FetchXml.class);
	
	private final ContentHandler<R> contentHandler;
	private final String url;

	public FetchXml(ContentHandler<R> contentHandler, String url) {
		this.contentHandler = contentHandler;
		this.url = url;
	}

	/**
	 * Returns null when the web service gives no stream. Fetch and parse exceptions reach the
	 * caller.
	 */
	@Override
	public R call() throws Exception {
		Log.d(TAG, "fetching " + url);
		InputStream result = WebServiceCaller.getInstance().doGet(url);
		return result != null ? Parser.parse(result, this.contentHandler) : null;
	}
}
