/*
 * Base SAX handler that tracks open elements on a name stack, with a matching stack of text
 * buffers, and passes each finished element's trimmed text to the subclass through
 * handleEndElement. A subclass may call registerElementHandler from handleStartElement. From then
 * on, every start, end and character event goes to that delegate until the delegate's own element
 * stack empties. At that point elementHandlerCompleted receives the delegate's element and the
 * delegate is dropped. Because ElementHandler extends this class, delegates can nest the same way,
 * and text buffers are cleared and pooled for reuse.
 */
package de.eldelio.ntv.rss.xmlparser;

import de.eldelio.ntv.logging.Log;

import java.util.Hashtable;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Basis Klasse für alle Parser der RSS-Feeds.
 * Implementierungen z.b. {@link de.eldelio.ntv.rss.xmlparser.documents.FeedHandler}
 */
public abstract class ContentHandler<T> extends DefaultHandler {

    /**
     * Subclasses push the object under construction here and read it back with firstElement.
     */
    protected Stack<Object> objectStack = new Stack<Object>();

    protected Stack<String> elementStack = new Stack<String>();

    /**
     * Holds one buffer per open element, kept in step with elementStack; each buffer gets only the
     * text directly inside its element, since a child element gets its own buffer.
     */
    protected Stack<StringBuffer> characterValueStack = new Stack<StringBuffer>();

    private Stack<StringBuffer> stringBufferPool = new Stack<StringBuffer>();

    private Hashtable<String, String> namespaceMappings = new Hashtable<String, String>();

    private ElementHandler<?> elementHandler = null;

    protected abstract void handleStartElement(String namespaceURI, String name, String qName, Attributes atts) throws SAXException;

    protected abstract void handleEndElement(final String namespaceURI, final String localName, final String qName, String elementValue) throws SAXException;

    protected abstract void elementHandlerCompleted(Object element);

    public abstract T getResult();

    public void registerElementHandler(ElementHandler<?> elementHandler) {
        this.elementHandler = elementHandler;
    }

    @Override
    public void startDocument() throws SAXException {
        reset();
    }

    @Override
    public void endDocument() throws SAXException {
        // NOP
    }

    @Override
    public void startPrefixMapping(String prefix, String namespaceUri) throws SAXException {
        super.startPrefixMapping(prefix, namespaceUri);
        // Stores the URI mapped to the prefix plus a colon, so prefix a becomes a:; a later
        // mapping of the same URI replaces the earlier one.
        final String prefixD = prefix + ":";
        namespaceMappings.put(namespaceUri, prefixD);
    }

    @Override
    public final void startElement(String namespaceURI, String name, String qName, Attributes atts) throws SAXException {
        try
        {
            if (elementHandler != null) {
                elementHandler.startElement(namespaceURI, name, qName, atts);
            } else {
                // handleStartElement runs before this element is pushed; if it registers a
                // delegate, the element is still pushed here and is popped again when the delegate
                // finishes.
                handleStartElement(namespaceURI, name, qName, atts);
                elementStack.push(name);
                StringBuffer stringBuffer = stringBufferPool.isEmpty() ? new StringBuffer() : stringBufferPool.pop();
                characterValueStack.push(stringBuffer);
            }
        }
        catch (RuntimeException x)
        {
            x.printStackTrace();
            throw x;
        }
    }

    @Override
    public final void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        try
        {
            if (elementHandler != null) {
                elementHandler.endElement(namespaceURI, localName, qName);
                // An empty delegate stack means the delegate's top element has closed; that same
                // element is popped here without handleEndElement being called for it.
                if (elementHandler.elementStack.isEmpty()) {
                    elementHandlerCompleted(elementHandler.getElement());
                    elementHandler = null;
                    if (!elementStack.isEmpty() && localName.equals(elementStack.peek())) {
                        elementStack.pop();
                        disposeCharacterValue();
                    }
                }
            } else if (!elementStack.isEmpty()) {
                String expectedLocalName = elementStack.peek();
                if (!localName.equals(expectedLocalName)) {
                    Log.e("ContentHandler", "ContentHandler.endElement: Element mismatch - expected end of '" + expectedLocalName + "' received '" + localName + "'");
                    throw new SAXException("Element mismatch in endElement - expected end of '" + expectedLocalName + "' but received '" + localName + "'");
                }
                // Text is trimmed, so content made only of whitespace arrives as an empty string.
                handleEndElement(namespaceURI, localName, qName, characterValueStack.peek().toString().trim());
                elementStack.pop();
                disposeCharacterValue();
            } else {
                Log.w("ContentHandler", "ContentHandler.endElement: Confused! Element '" + localName + "' ended but no element was started yet ...");
            }
        }
        catch (RuntimeException x)
        {
            x.printStackTrace();
            throw x;
        }
    }

    private void disposeCharacterValue() {
        try
        {
            StringBuffer stringBuffer = characterValueStack.pop();
            // Clearing before pooling keeps a previous element's text out of the next element that
            // reuses this buffer.
            stringBuffer.delete(0, stringBuffer.length());
            stringBufferPool.push(stringBuffer);
        }
        catch (RuntimeException x)
        {
            x.printStackTrace();
            throw x;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        try
        {
            if (elementHandler != null) {
                elementHandler.characters(ch, start, length);
            } else if (!characterValueStack.isEmpty()) {
                characterValueStack.peek().append(ch, start, length);
            }
        }
        catch (RuntimeException x)
        {
            x.printStackTrace();
            throw x;
        }
    }

    /**
     * Runs at each startDocument, so a handler can be used for another parse; it also drops any
     * registered delegate.
     */
    public void reset() {
        objectStack.clear();
        elementStack.clear();
        characterValueStack.clear();
        stringBufferPool.clear();
        namespaceMappings.clear();
        elementHandler = null;
    }
}
