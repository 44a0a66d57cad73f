/*
 * Builds a Header from a v1.3 header element that has a title attribute. The opening element
 * supplies the title and description. Image elements met afterwards are parsed by a child
 * ImageHandler, and the Image it returns is set on the header. The header becomes the result when
 * the element with the recorded qualified name closes. The constructor dispatches the opening
 * element itself.
 */
package app.content;

import de.eldelio.ntv.data.content.Header;
import de.eldelio.ntv.data.content.Image;

import app.aspect.NtvNamespaces;
import app.content2.ContentHandlerEnvironment;
import app.xml.base.RootHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Builds a Header from a v1.3 "header" element, which carries its title and description as
 * attributes and may hold an image. The v1.0 header with fields is read by {@link HeaderHandler2}.
 */
public class HeaderHandler extends RootHandler
{
	private Header header = null;
	private Header result = null;
	private String tagName = null;
	private ImageHandler imageHandler = null;

	public HeaderHandler(ContentHandlerEnvironment context, String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super(context);
		dispatchStart(uri, localName, qName, attributes);
	}

	/**
	 * A v1.3 header with a title.
	 */
	public static boolean isHeaderElement(String uri, String localName, Attributes attributes)
	{
		// A header without a v1.3 title does not match, so no Header is built and buildResult
		// stays null.
		return "header".equals(localName) && NtvNamespaces.namespaceV1_3.equals(uri)
				&& attributes.getValue(NtvNamespaces.namespaceV1_3, "title") != null;
	}

	@Override
	protected boolean handleStart(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		// Until a header has started, only the header element itself is considered; image elements
		// before it are ignored.
		if (header == null)
		{
			if (isHeaderElement(uri, localName, attributes))
			{
				header = new Header();
				header.setTitle(attributes.getValue(NtvNamespaces.namespaceV1_3, "title"));
				header.setDescription(attributes.getValue(NtvNamespaces.namespaceV1_3, "description"));
				tagName = qName;
			}
		}
		else if (ImageHandler.isImageTag(localName))
		{
			// The image handler is made once and restarted for each later image. clearState leaves
			// it in place, so it is reused across headers too.
			if (imageHandler == null)
				imageHandler = new ImageHandler(context, uri, localName, qName, attributes);
			else
				imageHandler.restart(uri, localName, qName, attributes);
			setChild(imageHandler);
		}
		return true;
	}

	@Override
	protected void handleResult(Object child)
	{
		// Images are ignored while no header is open. A child result that is not an Image is
		// dropped.
		if (header != null && child instanceof Image)
			header.setImage((Image) child);
	}

	@Override
	protected void handleText(String uri, String localName, String qName, String text)
	{
		// Matching the qualified name of the opening tag means only the header's own end produces
		// the result.
		if (header != null && qName.equals(tagName))
			result = header;
	}

	@Override
	protected void clearState()
	{
		header = null;
		result = null;
		tagName = null;
	}

	@Override
	public Header buildResult()
	{
		return result;
	}
}
