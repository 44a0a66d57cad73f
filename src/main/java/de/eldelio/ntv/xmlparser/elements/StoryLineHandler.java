/*
 * Collects one NTV storyline element into a StoryLineContainer holding its story elements in
 * document order plus an author box. The opening tag pushes an empty container. Nested story and
 * ad elements go to a StoryElementHandler, and author box tags go to an AuthorBoxHandler; each
 * sub-handler is created once and reset for later siblings. Finished sub-results come back through
 * elementHandlerCompleted and are stored in the container at the bottom of objectStack. The
 * closing tag copies that container into element for getElement.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.data.content.AuthorBox;
import de.eldelio.ntv.data.content.StoryElement;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class StoryLineHandler extends ElementHandler<StoryLineHandler.StoryLineContainer> {

	/**
	 * Non-static inner class, so each container holds a reference to the handler instance that
	 * created it.
	 */
	public class StoryLineContainer {
		/**
		 * Grows in the order story elements complete. author is overwritten by each author box, so
		 * the last one wins.
		 */
		public List<StoryElement> storyLine = new ArrayList<StoryElement>();
		public AuthorBox author = null;
	}

	private StoryLineContainer element = null;

	protected boolean started = false;

	protected String qualifiedTag = null;
	
	/**
	 * Both sub-handlers survive across siblings and across resetData, which does not clear them;
	 * later children reuse them through reset.
	 */
	private StoryElementHandler storyElementHandler = null;
	
	private AuthorBoxHandler authorBoxHandler = null;

	public StoryLineHandler(final String namespaceURI, final String localName, final String qName, 
			final Attributes attributes, final ElementAccess elementAccess) throws SAXException {
		super(elementAccess);
		init(namespaceURI, localName, qName, attributes);
	}

	public static boolean handlesElement(final String namespaceURI, final String localName, 
			final Attributes attributes) {
		return "storyline".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespaceURI);
	}

	@Override
	public StoryLineContainer getElement() {
		return element;
	}

	@Override
	protected void resetData() {
		element = null;
		started = false;
		qualifiedTag = null;
	}

	@Override
	protected boolean handleStartElement(final String namespaceURI, final String localName, final String qName,
			final Attributes attributes) throws SAXException {
		// Only the first matching storyline tag starts the handler; a nested storyline after that
		// is treated as an unrecognised child.
		if (!started && handlesElement(namespaceURI, localName, attributes)) {
			// we have to store the qualified name to cope with qualified name spaces
			if (qName != null) {
				qualifiedTag = qName;
			}
			objectStack.push(new StoryLineContainer());
			started = true;
			return true;
		} else if (started) {

			if (StoryElementHandler.handlesElement(namespaceURI, localName, attributes)) {
				if (storyElementHandler == null) {
					storyElementHandler = new StoryElementHandler(namespaceURI, localName, qName, attributes, elementAccess);
				} else {
					storyElementHandler.reset(namespaceURI, localName, qName, attributes);
				}
				registerElementHandler(storyElementHandler);
				return true;
			} else if (AuthorBoxHandler.handlesElement(namespaceURI, localName, attributes)) {
				if (authorBoxHandler == null) {
					authorBoxHandler = new AuthorBoxHandler(namespaceURI, localName, qName, attributes, elementAccess);
				} else {
					authorBoxHandler.reset(namespaceURI, localName, qName, attributes);
				}
				registerElementHandler(authorBoxHandler);
				return true;
			}
		}
		// Returns true for any tag before the storyline starts, and false for unrecognised
		// children once it has started.
		return !started;
	}

	@Override
	protected void handleEndElement(String namespaceURI, String localName, String qName, String elementValue)
			throws SAXException {
		// Besides matching the closing tag, this requires a container on the stack before reading
		// it.
		if (started && !objectStack.isEmpty() && ((qualifiedTag != null && qualifiedTag.equals(qName)) || 
				(qualifiedTag == null && getHandledTagName().equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespaceURI)))) {
			element = ((StoryLineContainer) objectStack.firstElement());
		}
	}
	
	/**
	 * Used only by the fallback end-tag match.
	 */
	public String getHandledTagName() {
		return "storyline";
	}


	@Override
	protected void elementHandlerCompleted(Object element) {
		// A StoryAdElement counts as a StoryElement here, so ads join the story line in order.
		// Results are ignored while no container has been pushed, and any other type is dropped.
		if (element instanceof StoryElement && ! objectStack.isEmpty()) {
			((StoryLineContainer) objectStack.firstElement()).storyLine.add((StoryElement) element);
		} else if (element instanceof AuthorBox && ! objectStack.isEmpty()) {
			((StoryLineContainer) objectStack.firstElement()).author = (AuthorBox) element;
		}
	}
}
