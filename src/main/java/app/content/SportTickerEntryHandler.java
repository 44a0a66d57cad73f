/*
 * Builds a SportTickerConfig.Entry straight from the attributes of a v1.0 sportticker start
 * element. Children and text are ignored. The entry is available from buildResult as soon as the
 * constructor has dispatched the start element, without waiting for it to close.
 */
package app.content;

import de.eldelio.ntv.data.config.SportTickerConfig;
import de.eldelio.ntv.data.config.Sportticker;

import app.aspect.NtvNamespaces;
import app.content2.ContentHandlerEnvironment;
import app.xml.base.RootHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads one "sportticker" of the XML config from its type, layout, navigationid and optionname
 * attributes. Without a type there is no entry.
 */
public class SportTickerEntryHandler extends RootHandler
{
	private SportTickerConfig.Entry entry = null;

	public SportTickerEntryHandler(ContentHandlerEnvironment context, String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super(context);
		dispatchStart(uri, localName, qName, attributes);
	}

	@Override
	protected boolean handleStart(String uri, String localName, String qName, Attributes attributes)
	{
		if ("sportticker".equals(localName) && NtvNamespaces.namespaceV1_0.equals(uri))
		{
			String type = attributes.getValue(NtvNamespaces.namespaceV1_0, "type");
			// A missing type leaves entry null, so buildResult returns null.
			if (type != null)
			{
				// The layout attribute is converted by Sportticker.Layout.getByLayoutName.
				// navigationid and optionname are passed on as read and may be null.
				entry = new SportTickerConfig.Entry(type,
						Sportticker.Layout.getByLayoutName(attributes.getValue(NtvNamespaces.namespaceV1_0, "layout")),
						attributes.getValue(NtvNamespaces.namespaceV1_0, "navigationid"),
						attributes.getValue(NtvNamespaces.namespaceV1_0, "optionname"));
			}
		}
		return true;
	}

	@Override
	protected void handleText(String uri, String localName, String qName, String text)
	{
	}

	@Override
	protected void handleResult(Object child)
	{
	}

	@Override
	protected void clearState()
	{
		entry = null;
	}

	@Override
	public SportTickerConfig.Entry buildResult()
	{
		return entry;
	}
}
