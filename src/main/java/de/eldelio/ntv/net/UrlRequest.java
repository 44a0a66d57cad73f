package de.eldelio.ntv.net;

import de.eldelio.ntv.callables.FetchXml;
import de.eldelio.ntv.xmlparser.ContentHandler;

/**
 * Fetches an XML document from a URL and parses it with the given handler.
 */
public class UrlRequest<T> extends FetchXml<T> {

	public UrlRequest(final ContentHandler<T> parser, final String url) {
		super(parser, url);
	}
}
