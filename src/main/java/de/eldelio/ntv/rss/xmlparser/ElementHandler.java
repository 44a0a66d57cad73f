/*
 * Base for delegates that each build one object from a single element subtree, with getResult
 * returning that object. init feeds the opening element through startElement, so the delegate's
 * stacks start with it. reset clears the data and stacks first, so one instance can be reused for
 * each element.
 */
package de.eldelio.ntv.rss.xmlparser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class ElementHandler<T> extends ContentHandler<T> {

    protected abstract void resetData();

    public abstract T getElement();

    protected ElementHandler() {
    }

    @Override
    public T getResult() {
        return getElement();
    }

    public final void init(String namespaceURI, String name, String qName, Attributes atts) throws SAXException {
        startElement(namespaceURI, name, qName, atts);
    }

    public final void reset(String namespaceURI, String name, String qName, Attributes atts) throws SAXException {
        resetData();
        elementStack.removeAllElements();
        objectStack.removeAllElements();
        init(namespaceURI, name, qName, atts);
    }
}
