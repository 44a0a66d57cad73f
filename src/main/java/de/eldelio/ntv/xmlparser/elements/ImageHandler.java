/*
 * Builds an Image from an "image" element in either ntv namespace, or from a "thumbnail" in the
 * ntv 13 namespace. The start tag attributes create the Image; if the "url" attribute is missing,
 * nothing is built and the element is ignored. Nested "field" elements supply caption and credits
 * from their text, and "crop" elements add format-to-URL entries. The Image sits at the bottom of
 * objectStack and is published when an end tag with the root's qualified name arrives.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;
import de.eldelio.robotarms.util.StandardUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The ImageHandler parses element <image> (or <thumbnail>) and its content. 
 */
public class ImageHandler extends ElementHandler<Image> {
	
	private Image element; 
	private boolean started;
	/**
	 * Qualified name of the accepted root element, compared at end tags to know when to publish
	 * the image.
	 */
	private String qualifiedRootTag;
	private String currentFieldName;
	
	public ImageHandler(String namespaceURI, String localName,
			String qName, Attributes atts, ElementAccess elementAccess) throws SAXException {
		super(elementAccess);
		element = null;
		started = false;
		qualifiedRootTag = null;
		init(namespaceURI, localName, qName, atts);
	}
	
	public static boolean handles(String localName) {
		return "image".equals(localName) || "thumbnail".equals(localName);
	}

	@Override
	public Image getElement() {
		return element;
	}

	@Override
	protected void resetData() {
		element = null;
		currentFieldName = null;
		started = false;
		qualifiedRootTag = null;
	}

	@Override
	protected boolean handleStartElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		if (!started) {
			if (("image".equals(localName) && (Constants.NAMESPACE_NTV_URI.equals(namespaceURI) || Constants.NAMESPACE_NTV_13_URI.equals(namespaceURI))) ||
					("thumbnail".equals(localName) && Constants.NAMESPACE_NTV_13_URI.equals(namespaceURI))) {
				Image image = buildImage(atts);
				// started becomes true only when buildImage returned an image, which requires a
				// url attribute.
				if (started = image != null) {
					objectStack.push(image);
					qualifiedRootTag = qName;
				}
			}
		} else {
			if ("field".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespaceURI)) {
				currentFieldName = getFieldName(atts);
			} else if ("crop".equals(localName) && (Constants.NAMESPACE_NTV_13_URI.equals(namespaceURI) || Constants.NAMESPACE_NTV_URI.equals(namespaceURI))) {
				addStaticCrop(atts);
			}
		}
		return true;
	}
	
	/**
	 * Unlike HeaderHandler, the namespace of the "name" attribute is not checked.
	 */
	protected String getFieldName(Attributes atts) {
		for (int i=0; i<atts.getLength(); i++) {
			if ("name".equals(atts.getLocalName(i))) {
				return atts.getValue(i);
			}
		}
		return null;
	}
	
	private void addStaticCrop(Attributes atts) {
		String format = null;
		String url = null;
		for (int i=0; i<atts.getLength(); i++) {
			String localName = atts.getLocalName(i);
			// The first format and the first url win; a crop element lacking either one adds
			// nothing.
			if (format == null && "format".equals(localName)) {
				format = atts.getValue(i);
			} else if (url == null && "url".equals(localName)) {
				url = atts.getValue(i);
			}
		}
		if (format != null && url != null) {
			Object rootObject = objectStack.firstElement();
			if (rootObject instanceof Image) {
				((Image)rootObject).addCroppedImageUrl(format, url);
			}
		}
	}
	
	private Image buildImage(Attributes atts) {
		Image image = null;
		String url = null;
		boolean staticUrl = false;
		String type = null;
		String baseUrl = null;
		String fileName = null;
		String width = null;
		String height = null; 
		for (int i=0; i<atts.getLength(); i++) {
			String localName = atts.getLocalName(i);
			// Only attributes in NAMESPACE_NTV_URI are read, even on ntv 13 elements, and the
			// first occurrence of each wins.
			if (Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
				if (baseUrl == null && "baseurl".equals(localName)) {
					baseUrl = atts.getValue(i);
				} else if (fileName == null && "filename".equals(localName)) {
					fileName = atts.getValue(i);
				} else if ((url == null) && "url".equals(localName)) {
					url = atts.getValue(i);
				} else if (height == null && "height".equals(localName)) {
					height = atts.getValue(i);
				} else if (width == null && "width".equals(localName)) {
					width = atts.getValue(i);
				} else if (type == null && "type".equals(localName)) {
					type = atts.getValue(i);
				}
			}
		}
		if (url != null) {
			image = new Image();
			// The image is static when type is "static" in any letter case, or when baseurl or
			// filename is missing. For example, a baseurl without a filename still gives a static
			// image that uses url directly.
			staticUrl = "static".equalsIgnoreCase(type) || StandardUtil.isEmpty(baseUrl) || StandardUtil.isEmpty(fileName);
			image.setStatic(staticUrl);
			image.setBaseUrl(baseUrl);
			image.setImageURL(url); // in case that this is a static url - ready to use
			image.setFileName(fileName);
			try {
				// A missing or non-numeric width makes parseInt throw, and the width then becomes
				// -1; height below works the same way.
				image.setWidth(Integer.parseInt(StandardUtil.noNull(width)));
			} catch (NumberFormatException e) {
				image.setWidth(-1);
			}
			try {
				image.setHeight(Integer.parseInt(StandardUtil.noNull(height)));
			} catch (NumberFormatException e) {
				image.setHeight(-1);
			}
		}
		return image;
	}

	@Override
	protected void handleEndElement(String namespaceURI, String localName,
			String qName, String bodyText) throws SAXException {
		if (started) {
			Object rootObject = objectStack.firstElement();
			if (rootObject instanceof Image) {
				Image image = (Image)rootObject;
				// Field end tags are matched by local name only. Names other than "caption" and
				// "credits" are ignored, and currentFieldName is cleared either way.
				if ("field".equals(localName)) {
					if ("caption".equals(currentFieldName)) {
						image.setCaption(bodyText);
					} else if ("credits".equals(currentFieldName)) {
						image.setCredits(bodyText);
					}
					currentFieldName = null;
				} else if (qualifiedRootTag.equals(qName)) {
					element = image;
				}
			}
		}
	}

	@Override
	protected void elementHandlerCompleted(Object obj) {
	}

}
