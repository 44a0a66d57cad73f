/*
 * Reads the name and value attributes of a "property" element into a small holder. The holder is
 * returned to a parent handler, which stores the pair. resetData swaps in a new holder so each
 * property gets its own instance.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PropertyHandler extends ElementHandler<PropertyHandler.Property> {

	public static String ATT_NAME = "name";
	public static String ATT_VALUE = "value";
	public static String START_TAG = "property";

	/**
	 * Inner, non-static holder. Instances are created only through this handler, and both fields
	 * stay null until set.
	 */
	protected class Property {

		public Property() {
		}

		String name;
		String value;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

	/**
	 * getElement returns this same instance until resetData replaces it.
	 */
	Property property = new Property();

	public PropertyHandler(final String namespaceURI, final String elementName,
			final String qName, final Attributes attrs,
			final ElementAccess parent) throws SAXException {
		super(parent);
		init(namespaceURI, elementName, qName, attrs);
	}

	@Override
	protected boolean handleStartElement(final String namespaceURI,
			final String elementName, final String qName, final Attributes attrs)
			throws SAXException {
		if (START_TAG.equals(elementName)) {
			int lengthAtts = attrs.getLength();
			// Attributes match by local name in any namespace. A repeated name or value attribute
			// overwrites the earlier one, and a missing one leaves the field null.
			for (int i = 0; i < lengthAtts; i++) {
				String attrName = attrs.getLocalName(i);
				String attrValue = attrs.getValue(i);
				if (attrName.equals(ATT_NAME)) {
					property.setName(attrValue);
				} else if (attrName.equals(ATT_VALUE)) {
					property.setValue(attrValue);
				}
			}
		}
		return true;
	}

	@Override
	protected void handleEndElement(final String namespaceURI,
			final String elementName, final String qName, final String text)
			throws SAXException {
		// Do nothing
	}

	@Override
	protected void elementHandlerCompleted(final Object obj) {
		// Do nothing by default
	}

	@Override
	protected void resetData() {
		property = new Property();
	}

	@Override
	public Property getElement() {
		return property;
	}
}
