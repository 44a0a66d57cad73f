package app.content;

import de.eldelio.ntv.data.content.Teaser;

import app.aspect.NtvNamespaces;
import app.content2.ContentHandlerEnvironment;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Teaser handler for "externalteaser" elements in the v1.0 or v1.3 namespace. A teaser without a
 * teasertype becomes an EXTERNAL one, and its layout attribute is taken as it is.
 */
public class GalleryHandler extends TeaserHandler
{
	public GalleryHandler(ContentHandlerEnvironment context, String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super(context, uri, localName, qName, attributes);
	}

	public static boolean isGalleryElement(String uri, String localName)
	{
		return "externalteaser".equals(localName)
				&& (NtvNamespaces.namespaceV1_0.equals(uri) || NtvNamespaces.namespaceV1_3.equals(uri));
	}

	@Override
	protected boolean isTeaserStart(String uri, String localName)
	{
		return isGalleryElement(uri, localName);
	}

	@Override
	public String getTeaserName()
	{
		return "externalteaser";
	}

	@Override
	protected String layoutFor(String layout)
	{
		return layout;
	}

	@Override
	protected void handleText(String uri, String localName, String qName, String text)
	{
		if (inTeaser && teaserType == null)
			teaserType = Teaser.TargetType.EXTERNAL.name();
		super.handleText(uri, localName, qName, text);
	}
}
