/*
 * Collects a v1.0 "storyline" element into a Storyline holding its story elements in document
 * order and an optional author box. The start tag pushes a Storyline to the bottom of objects.
 * Storyelement and adelement children go to one reused StoryElementHandler, author boxes go to one
 * reused AuthorHandler, and handleResult attaches their results. The Storyline becomes the result
 * only when the storyline tag ends.
 */
package app.content;

import de.eldelio.ntv.data.content.AuthorBox;
import de.eldelio.ntv.data.content.StoryElement;

import app.aspect.NtvNamespaces;
import app.content2.ContentHandlerEnvironment;
import app.xml.base.RootHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Zuständig für den "storyline" Tag inklusive der darin enthaltenen
 * Story-Elemente und der Autorenbox.
 */
public class StorylineHandler extends RootHandler {
	
	/**
	 * Holder returned by buildResult; stories keeps StoryElement objects in arrival order.
	 */
	public class Storyline {
		public List stories = new ArrayList();
		public AuthorBox authorBox = null;
	}
	
	private Storyline storyline = null;
	protected boolean inStoryline = false;
	protected String storylineTagName = null;
	private StoryElementHandler storyElementHandler = null;
	private AuthorHandler authorBoxHandler = null;
	
	public StorylineHandler(ContentHandlerEnvironment ctx, String nsURI, String localName, String qName, Attributes attrs)
			throws SAXException {
		super(ctx);
		dispatchStart(nsURI, localName, qName, attrs);
	}

	public static boolean isStorylineStart(String nsURI, String localName, Attributes attributes) {
		return "storyline".equals(localName) && NtvNamespaces.namespaceV1_0.equals(nsURI);
	}

	@Override
	protected void handleResult(Object result) {
		if (result instanceof StoryElement && !objects.isEmpty()) {
			Storyline storyline = (Storyline)objects.firstElement();
			List stories = storyline.stories;
			StoryElement newStoryElement = (StoryElement)result;
			stories.add(newStoryElement);
		} else if (result instanceof AuthorBox && !objects.isEmpty()) {
			AuthorBox box = (AuthorBox)result;
			Storyline storyline = (Storyline)objects.firstElement();
			// A later author box replaces an earlier one.
			storyline.authorBox = box;
		}
	}

	@Override
	protected void handleText(
			String nsURI, 
			String localName, 
			String qName, 
			String chars
			) { 
		if (inStoryline) {
			if (objects.isEmpty()) {
				return;
			}
			// The end is matched by the recorded qName or, when none was recorded, by getTagName()
			// in the v1.0 namespace.
			if ((storylineTagName != null && storylineTagName.equals(qName)) || 
				((storylineTagName == null) && getTagName().equals(localName) && NtvNamespaces.namespaceV1_0.equals(nsURI))) {
				storyline = (Storyline)objects.firstElement();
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
		if (!inStoryline && isStorylineStart(nsURI, localName, attrs)) {
			// A null qName leaves storylineTagName null, so the end is then matched by local name
			// and namespace.
			if (qName != null) {
				storylineTagName = qName;
			}
			objects.push(new Storyline());
			inStoryline = true;
			return true;
		} else if (inStoryline) {
			if (StoryElementHandler.isStoryElementStart(nsURI, localName, attrs)) {
				if (storyElementHandler == null) {
					storyElementHandler = new StoryElementHandler(context, nsURI, localName, qName, attrs);
				} else {
					storyElementHandler.restart(nsURI, localName, qName, attrs);
				}
				setChild(storyElementHandler);
				return true;
			} else if (AuthorHandler.isAuthorBoxStart(nsURI, localName, attrs)) {
				if (authorBoxHandler == null) {
					authorBoxHandler = new AuthorHandler(context, nsURI, localName, qName, attrs);
				} else {
					authorBoxHandler.restart(nsURI, localName, qName, attrs);
				}
				setChild(authorBoxHandler);				
				return true;
			}
		}
		// Unrecognised tags inside a storyline return false; before a storyline starts, every tag
		// returns true.
		return !inStoryline;  
	}

	@Override
	protected void clearState() {
		// Resetting the qName makes a restarted handler recognise the next storyline by local name
		// and namespace again.
		storyline = null;
		inStoryline = false;
		storylineTagName = null;
	}

	@Override
	public Storyline buildResult() {
		return storyline;
	}

	public String getTagName() {
		return "storyline"; 
	}
}
