/*
 * Collects the sections of a special element's group children into one array. handleStartElement
 * waits for the opening special tag, then hands each group child to one reused GroupHandler.
 * elementHandlerCompleted gathers each finished Section, and handleEndElement turns the list into
 * the result when special closes. resetData clears the collected state so the handler can serve
 * another element.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads a "special" element: the sections of its "group" children, in document order, as one
 * Section array once the element has closed.
 */
public class SpecialHandler extends ElementHandler<Section[]> {

	/**
	 * Only handed on to the GroupHandler.
	 */
	private final String bannerFormat;
	private final List<Section> sections = new ArrayList<Section>();
	private Section[] element = null;
	private boolean started = false;
	/**
	 * Created at the first group and reused through reset for later groups, so one handler object
	 * serves them all.
	 */
	private GroupHandler groupHandler = null;

	public SpecialHandler(final String namespace, final String localName, final String qName,
			final Attributes attributes, final ElementAccess elementAccess, final String bannerFormat) throws SAXException {
		super(elementAccess);
		this.bannerFormat = bannerFormat;
		init(namespace, localName, qName, attributes);
	}

	@Override
	public Section[] getElement() {
		return element;
	}

	@Override
	protected void resetData() {
		sections.clear();
		element = null;
		started = false;
	}

	@Override
	protected boolean handleStartElement(final String namespace, final String localName, final String qName,
			final Attributes attributes) throws SAXException {
		// Elements before the opening special tag are skipped; group handling begins only once
		// started is set.
		if (!started) {
			started = "special".equals(localName);
		} else if (GroupHandler.handlesElement(namespace, localName)) {
			if (groupHandler == null) {
				groupHandler = new GroupHandler(namespace, localName, qName, attributes, elementAccess, bannerFormat);
			} else {
				groupHandler.reset(namespace, localName, qName, attributes);
			}
			registerElementHandler(groupHandler);
		}
		return true;
	}

	@Override
	protected void handleEndElement(final String namespace, final String localName, final String qName,
			final String text) throws SAXException {
		if (started && "special".equals(localName)) {
			// A special with no group children gives an empty array, not null; getElement is null
			// until a special element has closed since the last reset.
			element = sections.toArray(new Section[0]);
			started = false;
		}
	}

	@Override
	protected void elementHandlerCompleted(final Object content) {
		// Content that is not a Section, null included, is dropped.
		if (content instanceof Section) {
			sections.add((Section) content);
		}
	}
}
