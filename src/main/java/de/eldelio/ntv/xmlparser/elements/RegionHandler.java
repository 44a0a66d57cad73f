/*
 * Builds a region entry from an NTV "region" element, using its name, region and info attributes.
 * The attributes are read at the start tag and the object is created at the end tag. resetData
 * clears everything for reuse.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.data.config.DpaRegioRubric;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;
import de.eldelio.robotarms.util.StandardUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RegionHandler extends ElementHandler<DpaRegioRubric.Region> {

	/**
	 * Lets a parent test an element before creating or resetting this handler; it uses the same
	 * test as handleStartElement.
	 */
	public static boolean handlesElement(final String namespaceUri, final String element) {
		return Constants.NAMESPACE_NTV_URI.equals(namespaceUri)
				&& "region".equals(element);
	}

	private DpaRegioRubric.Region element = null;

	private String name = null;

	private String region = null;

	private String info = null;

	public RegionHandler(final String namespaceURI, final String elementName, final String qName, final Attributes attrs, final ElementAccess parent)
			throws SAXException {
		super(parent);
		init(namespaceURI, elementName, qName, attrs);
	}

	@Override
	protected boolean handleStartElement(final String namespaceURI, final String elementName, final String qName, final Attributes attrs)
			throws SAXException {
		if (Constants.NAMESPACE_NTV_URI.equals(namespaceURI) && "region".equals(elementName)) {
			name = attrs.getValue(Constants.NAMESPACE_NTV_URI, "name");
			region = attrs.getValue(Constants.NAMESPACE_NTV_URI, "region");
			info = attrs.getValue(Constants.NAMESPACE_NTV_URI, "info");
			return true;
		}
		// Every element other than an NTV "region" gets false and leaves the fields untouched.
		return false;
	}

	@Override
	protected void handleEndElement(final String namespaceURI, final String elementName, final String qName, final String text) throws SAXException {
		// An object is built only when StandardUtil.hasContent accepts name or region. Each of the
		// two is passed to StandardUtil.noEmpty together with the other. If neither has content,
		// element stays null and getElement returns null.
		if ("region".equals(elementName) && (StandardUtil.hasContent(name) || StandardUtil.hasContent(region))) {
			element = new DpaRegioRubric.Region(StandardUtil.noEmpty(name, region), StandardUtil.noEmpty(region, name), info);
		}
	}

	@Override
	protected void elementHandlerCompleted(final Object obj) {
	}

	@Override
	protected void resetData() {
		element = null;
		name = null;
		region = null;
		info = null;
	}

	@Override
	public DpaRegioRubric.Region getElement() {
		return element;
	}

}
