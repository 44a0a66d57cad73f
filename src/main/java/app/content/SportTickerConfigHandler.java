/*
 * Collects SportTickerConfig entries from namespaced sportticker elements. Each such element is
 * handed to a new SportTickerEntryHandler child, and every Entry it returns is added to the config
 * in document order.
 */
package app.content;

import app.aspect.NtvNamespaces;
import app.content2.ContentHandlerEnvironment;
import app.xml.base.RootHandler;
import de.eldelio.ntv.data.config.SportTickerConfig;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SportTickerConfigHandler extends RootHandler {

	private SportTickerConfig config = new SportTickerConfig();
	
	public SportTickerConfigHandler(ContentHandlerEnvironment context,
			String uri,
			String localName, String qName, Attributes attributes) throws SAXException {
		super(context);
		dispatchStart(uri, localName, qName, attributes);
	}

	@Override
	protected void handleResult(Object result) {
		if (result instanceof SportTickerConfig.Entry) {
			this.config.add((SportTickerConfig.Entry)result);
		}
	}

	@Override
	protected void handleText(String uri, String localName, String qName,
			String content) {
		// no character content for parent tag
	}

	@Override
	protected boolean handleStart(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (NtvNamespaces.namespaceV1_0.equals(uri) && "sportticker".equals(localName)) {
			setChild(new SportTickerEntryHandler(this.context, uri, localName, qName, attributes));
		}
		return true;
	}

	@Override
	protected void clearState() {
		// A fresh config is created so that entries from a previous parse are not returned again.
		this.config = new SportTickerConfig();
	}

	@Override
	public SportTickerConfig buildResult() {
		return this.config;
	}
}
