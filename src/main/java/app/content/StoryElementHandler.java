/*
 * Builds a StoryElement, or a StoryAdElement for an adelement tag, whose id comes from the v1.0
 * ref-id attribute and whose body is the element's content as text. Each nested tag is serialised
 * by a new MarkupCaptureHandler. textBuffer joins that markup with the surrounding text in
 * document order. The trimmed body is set, and the element becomes the result, when the capture
 * tag ends.
 */
package app.content;

import de.eldelio.ntv.data.ads.StoryAdElement;
import de.eldelio.ntv.data.content.StoryElement;

import app.aspect.NtvNamespaces;
import app.content2.ContentHandlerEnvironment;
import app.xml.base.RootHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Zuständig für die "storyelement" und "adelement" Tags.
 */
public class StoryElementHandler extends RootHandler {
	
	protected boolean capturing = false;
	protected String captureTagName = null;
	protected StoryElement storyElement = null;
	protected StringBuffer textBuffer = new StringBuffer();
	

	/**
	 * Unlike the public constructor, this one dispatches no start tag.
	 */
	protected StoryElementHandler(ContentHandlerEnvironment ctx) {
		super(ctx);
	}

	public StoryElementHandler(ContentHandlerEnvironment ctx, String nsURI, String localName, String qName, Attributes attrs)
			throws SAXException {
		this(ctx);
		dispatchStart(nsURI, localName, qName, attrs);
	}

	private StoryElement createStoryElement(String nsLocalName, Attributes attrs) {
		String storyId = null;
		for (int i = 0; i < attrs.getLength(); i++) {
			if (storyId == null && "ref-id".equals(attrs.getLocalName(i)) && NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i))) {
				storyId = attrs.getValue(i);
			}
		}
		StoryElement storyElement;
		if("adelement".equals(nsLocalName)) 
		{
			storyElement = new StoryAdElement();
		}
		else
		{
			storyElement = new StoryElement();
		}
		storyElement.setId(storyId);
		return storyElement;
	}

	public static boolean isStoryElementStart(String nsURI, String localName, Attributes attributes) {
		return ("storyelement".equals(localName) || "adelement".equals(localName)) && NtvNamespaces.namespaceV1_0.equals(nsURI);
	}

	@Override
	protected void handleResult(Object result) {
		// Each nested tag's captured markup arrives as a String and is appended in document order,
		// after the element's own text that came before the tag.
		if (result instanceof String) {
			StringBuffer text = (StringBuffer) texts.peek();
			textBuffer.append(text).append((String)result);
			// The text is cleared so it is not appended again at the next nested tag or at the
			// end.
			text.setLength(0);
		}
	}
	
	@Override
	protected void handleText(String nsURI, String localName, String qName, String chars) { 
		if (capturing) {
			// With no recorded qName, the end is recognised by getTagName() in the v1.0 namespace.
			if ((captureTagName != null && captureTagName.equals(qName)) ||
					(captureTagName == null && NtvNamespaces.namespaceV1_0.equals(nsURI) && getTagName().equals(localName))) 
			{ 
				storyElement = (StoryElement)objects.firstElement();
				textBuffer.append((StringBuffer) texts.peek());
				// For "Hello <b>world</b>!", the buffer holds "Hello <b>world</b>" after the
				// nested tag, and the trailing "!" is added here, giving that whole string as the
				// trimmed body.
				storyElement.setBody(textBuffer.toString().trim());
				textBuffer.setLength(0);
			}
		}
	}

	@Override
	protected boolean handleStart(String nsURI, String localName, String qName, Attributes attrs) throws SAXException {
		if (!capturing) {
			capturing = isStoryElementStart(nsURI, localName, attrs);
			if (capturing) {
				captureTagName = qName;
			}
			// Pushed on the first start tag whether or not it was recognised.
			StoryElement  storyElement = createStoryElement(localName, attrs);
			objects.push(storyElement);
		} else {
			setChild(new MarkupCaptureHandler(context, nsURI, localName, qName, attrs));
		}
		return true; 
	}

	@Override
	protected void clearState() {
		capturing = false;
		captureTagName = null;
		storyElement = null;
		textBuffer.setLength(0);
	}

	@Override
	public StoryElement buildResult() {
		return storyElement;
	}

	public String getTagName() {
		return "storyelement"; 
	}
}
