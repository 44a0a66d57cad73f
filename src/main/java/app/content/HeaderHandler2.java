/*
 * Builds a Header from a v1.0 "header" element. Field children named "headline" and "teaser"
 * supply its title and description, and a nested image or thumbnail, parsed by one reused
 * ImageHandler, becomes its image. The Header stays at the bottom of the objects stack and is
 * returned only after the header element ends.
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
 * Zuständig für den "header" Tag. 
 */
public class HeaderHandler2 extends RootHandler {
	private boolean inHeader = false;
	/**
	 * The qNames from the first match are kept by clearState, so after a restart header and field
	 * tags are recognised by qName alone, with no namespace check.
	 */
	private String headerTagName = null;
	private String fieldTagName = null;
	private Header header = null;
	private String currentFieldName = null;
	private ImageHandler imageHandler = null;
	
	
	public HeaderHandler2(ContentHandlerEnvironment ctx, String nsURI, String localName, String qName,	Attributes attrs) throws SAXException {
		super(ctx);
		dispatchStart(nsURI, localName, qName, attrs);
	}

	public static boolean isHeaderStart(String nsURI, String localName) {
		return "header".equals(localName) && NtvNamespaces.namespaceV1_0.equals(nsURI);
	}
	
	@Override
	protected void handleResult(Object result) {
		if (inHeader && result instanceof Image) {
			Image image = (Image)result;
			Header header = (Header)objects.firstElement();
			header.setImage(image);
		}
	}

	@Override
	protected void handleText(
			String nsURI, 
			String localName, 
			String qName, 
			String chars
			) { 
		if (inHeader) {
			if (objects.isEmpty()) {
				return;
			}
			// Ending the header publishes it. Ending a field applies its text by the name read at
			// the field's start and then forgets that name, so text of a field with any other
			// name, or none, is ignored.
			if (headerTagName != null && headerTagName.equals(qName)) {
				header = (Header)objects.firstElement();
			} else if (currentFieldName != null && fieldTagName != null && fieldTagName.equals(qName)) {
				if ("headline".equals(currentFieldName)) {
					Header header = (Header)objects.firstElement();
					header.setTitle(chars);	
				} else if ("teaser".equals(currentFieldName)) {
					Header header = (Header)objects.firstElement();
					header.setDescription(chars);	
				}
				currentFieldName = null;  
			}
		}
	}

	@Override
	protected boolean handleStart(
			String nsURI, 
			String localName, 
			String qName, 
			Attributes attrs
			) throws SAXException { 
		if (!inHeader) {
			if ((headerTagName != null && headerTagName.equals(qName)) || (headerTagName == null && isHeaderStart(nsURI, localName))) {
				objects.push(new Header());
				headerTagName = qName;
				inHeader = true;
				return true;
			}
		} else {
			if ((fieldTagName != null && fieldTagName.equals(qName)) || (fieldTagName == null && "field".equals(localName) && NtvNamespaces.namespaceV1_0.equals(nsURI))) {
				fieldTagName = qName;
				currentFieldName = readFieldName(attrs);
				return true;
			} else if (ImageHandler.isImageTag(localName)) {
				if (imageHandler != null) {
					imageHandler.restart(nsURI, localName, qName, attrs);
				} else {
					imageHandler = new ImageHandler(context, nsURI, localName, qName, attrs);
				}
				setChild(imageHandler);
				return true;
			}
		}
		// Tags inside the header that are neither field nor image return false; tags outside it
		// return true.
		return !inHeader; 
	}

	@Override
	protected void clearState() {
		inHeader = false;
		header = null;
		currentFieldName = null;
	}

	@Override
	public Header buildResult() {
		return header;
	}
	
	protected String readFieldName(Attributes attrs) {
		String name = null;
		for (int i = 0; i < attrs.getLength(); i++) {
			// Only a name attribute in the v1.0 namespace counts, and its value is looked up by
			// qName. The first match wins, and the result is null when there is none.
			if ("name".equals(attrs.getLocalName(i)) && NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i))) {
				name = attrs.getValue(attrs.getQName(i));
				break;
			}
		}
		return name;
	}
}
