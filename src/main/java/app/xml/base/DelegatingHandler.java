/*
 * Base SAX handler that tracks open elements on parallel stacks, collects each element's own
 * character data and reports it to subclasses through handleStart and handleText. Elements
 * rejected by the environment's element access, or lying inside a rejected one, stay on the stacks
 * but reach no subclass callback. When handleStart returns false, the element and its whole
 * subtree are skipped. While a child handler is set, every event goes to it until its name stack
 * empties, and then its result goes to handleResult.
 */
package app.xml.base;

import app.aspect.NtvNamespaces;
import app.content2.ContentHandlerEnvironment;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.syvovio.appframe.CurrentVersion;
import de.eldelio.ntv.util.Version;
import logging.Logger;
import app.util2.CommonUtils;

import java.util.Hashtable;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class DelegatingHandler extends DefaultHandler
{
    protected Stack                    objects    = new Stack();
    /**
     * names, enabled and texts hold one entry per open element that this handler itself tracks;
     * they are pushed together in startElement and popped together in endElement.
     */
    protected Stack                    names      = new Stack();
    protected Stack                    enabled    = new Stack();
    protected Stack                    texts      = new Stack();

    // qualified names of elements that are ignored together with their content
    private Stack                      skipped    = new Stack();

    /**
     * Pool of emptied buffers that startElement reuses before it allocates a new one;
     * recycleBuffer refills it.
     */
    private Stack                      buffers    = new Stack();

    /**
     * Maps a namespace URI to its prefix plus a colon, so prefix x gives "x:"; a later mapping for
     * the same URI replaces the earlier one.
     */
    private Hashtable                  prefixes   = new Hashtable();

    /**
     * When set, this receives every SAX event in place of this handler until its own name stack is
     * empty after an end tag.
     */
    private DelegatingHandler          child      = null;

    protected final ContentHandlerEnvironment context;

    protected DelegatingHandler(ContentHandlerEnvironment context)
    {
        this.context = context;
    }

    /**
     * A disabled parent rejects the element without asking the element access, so disabling
     * spreads to the whole subtree.
     */
    private boolean accepts(Attributes data)
    {
        if (!enabled.isEmpty() && ((Boolean) enabled.peek()).booleanValue() == false)
            return false;

        return getAccess().accepts(data);
    }

    private boolean checkVersion(Attributes data)
    {
        String minVersionStr = CommonUtils
                        .orDefault(
                                        data.getValue(NtvNamespaces.namespaceV1_0,
                                                        "minversion"), "0");
        String maxVersionStr = CommonUtils.orDefault(
                        data.getValue(NtvNamespaces.namespaceV1_0, "maxversion"),
                        "999.999.999.999");

        Version minVersion = new Version(minVersionStr);
        Version maxVersion = new Version(maxVersionStr);
        Version version = CurrentVersion.version;

        boolean ok = minVersion.compareTo(version) <= 0 && maxVersion.compareTo(version) >= 0;

        Logger.debug("XML-VersionCheck", minVersion.getName() + " <= " + version.getName() + " <="
                        + maxVersion.getName() + " : " + ok);

        return ok;
    }

    /**
     * Must run after the element's text has been read, because the buffer is emptied before it
     * returns to the pool.
     */
    private void recycleBuffer()
    {
        try
        {
            StringBuffer buffer = (StringBuffer) texts.pop();
            buffer.delete(0, buffer.length());

            buffers.push(buffer);
        }
        catch (RuntimeException e)
        {
            // Runtime failures are printed and then rethrown unchanged to the SAX parser.
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
    {
        try
        {
            if (child != null)
                child.characters(ch, start, length);
            else if (skipped.isEmpty())
            {
                // Text goes only to the innermost open element's buffer, so a parent's text
                // excludes its children's text; text read while skipping or outside any element is
                // dropped.
                if (!texts.isEmpty())
                    ((StringBuffer) texts.peek()).append(ch, start, length);
            }
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    protected ElementAccess getAccess()
    {
        return context.getElementAccess();
    }

    @Override
    public void endDocument()
    {
        Logger.debug("ContentHandler", "ContentHandler.endDocument: ");

    }

    @Override
    public final void endElement(String uri, final String localName, String qName)
                    throws SAXException
    {
        try
        {
            if (child != null)
            {
                child.endElement(uri, localName, qName);

                // The child is finished once its own stack is empty. If this handler also has the
                // same element on top, those entries are popped without calling handleText, and
                // then the child's result is passed on.
                if (child.names.isEmpty())
                {
                    if (!names.isEmpty() && localName.equals(names.peek()))
                    {
                        enabled.pop();
                        names.pop();
                        recycleBuffer();
                    }

                    handleResult(child.getResult());
                    child = null;
                }
            }
            else if (!skipped.isEmpty())
                skipped.pop();
            else if (!names.isEmpty())
            {
                final String name = (String) names.peek();

                if (!localName.equals(name))
                {
                    Logger.error("ContentHandler",
                                    "ContentHandler.endElement: Element mismatch - expected end of '"
                                                    + name + "' received '" + localName + "'");

                    throw new SAXException("Element mismatch in endElement - expected end of '"
                                    + name + "' but received '" + localName + "'");
                }

                // Text is reported trimmed and only for enabled elements, so an element disabled
                // by a failing accessversion child gets no handleText.
                if (((Boolean) enabled.peek()).booleanValue())
                    handleText(uri, localName, qName, ((StringBuffer) texts.peek()).toString()
                                    .trim());

                enabled.pop();
                names.pop();
                recycleBuffer();

            }
            else
                Logger.warn("ContentHandler",
                                "ContentHandler.endElement: Confused! Element '"
                                                + localName
                                                + "' ended but no element was started yet ...");
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    protected abstract void handleResult(Object result);

    public void setChild(DelegatingHandler child)
    {
        this.child = child;
    }

    /**
     * startDocument calls this, so one instance can be reused across documents.
     */
    public void reset()
    {
        objects.clear();
        names.clear();
        texts.clear();
        enabled.clear();
        skipped.clear();
        buffers.clear();
        prefixes.clear();
        child = null;
    }

    @Override
    public void startDocument()
    {
        Logger.debug("ContentHandler", "ContentHandler.startDocument: ");
        // The stacks and the child are cleared so the handler can be reused for another document.
        reset();
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes)
                    throws SAXException
    {
        try
        {
            if (child != null)
                child.startElement(uri, localName, qName, attributes);
            else if (!skipped.isEmpty())
                skipped.push(qName);
            else
            {
                boolean accepted = accepts(attributes);

                if (accepted)
                {
                    // accessversion is judged only when accepted. If its range excludes this
                    // version, the enclosing element is disabled, which rejects its later siblings
                    // and suppresses its text; earlier siblings have already been handled.
                    if ("accessversion".equals(localName)
                                    && NtvNamespaces.namespaceV1_0.equals(uri)
                                    && !checkVersion(attributes))
                    {
                        // disables the enclosing element for this app version
                        if (!enabled.isEmpty())
                            enabled.set(enabled.size() - 1, Boolean.FALSE);

                        accepted = false;
                    }
                    else
                    {
                        if (!handleStart(uri, localName, qName, attributes))
                        {
                            // Nested starts push and their end tags pop, so the stack acts as a
                            // depth count; no callbacks run until it empties again with this
                            // element's own end tag.
                            skipped.push(qName);
                            return;
                        }
                    }
                }

                // Rejected elements are pushed as well, so that their end tags still match the top
                // of names.
                enabled.push(Boolean.valueOf(accepted));
                names.push(localName);

                StringBuffer buffer = null;

                if (buffers.isEmpty())
                    buffer = new StringBuffer();
                else
                    buffer = (StringBuffer) buffers.pop();

                texts.push(buffer);
            }
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    protected abstract boolean handleStart(String uri, String localName, String qName,
                    Attributes data) throws SAXException;

    protected abstract void handleText(String uri, String localName, String qName, String text);

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException
    {
        super.startPrefixMapping(prefix, uri);

        prefixes.put(uri, prefix + ":");
    }

    public abstract Object getResult();
}
