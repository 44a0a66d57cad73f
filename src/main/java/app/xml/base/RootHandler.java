/*
 * Handler whose result comes from buildResult and which can be restarted on an element. restart
 * first clears subclass state, then passes the element through startElement, so it opens like any
 * parsed element.
 */
package app.xml.base;

import app.content2.ContentHandlerEnvironment;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class RootHandler extends DelegatingHandler
{
    protected RootHandler(ContentHandlerEnvironment context)
    {
        super(context);
    }

    @Override
    public Object getResult()
    {
        return buildResult();
    }

    protected final void dispatchStart(String uri, String localName, String qName,
                    Attributes attributes) throws SAXException
    {
        startElement(uri, localName, qName, attributes);
    }

    public final void restart(String uri, String localName, String qName, Attributes attributes)
                    throws SAXException
    {
        // Only names and objects are emptied here; the enabled, text and skipped stacks keep any
        // entries they hold.
        clearState();

        this.names.removeAllElements();
        this.objects.removeAllElements();

        dispatchStart(uri, localName, qName, attributes);
    }

    public abstract Object buildResult();

    protected abstract void clearState();
}
