/*
 * Builds a BoxingTicker from a SAX stream whose elements are recognised by local name alone, with
 * no namespace check. Between a root start tag and its end tag, the headline, subheadline and live
 * flag are collected from element text. Each value element goes to one reused
 * BoxingTickerItemHandler, and its finished items arrive through elementHandlerCompleted. The
 * ticker object exists only after the root end tag, and resetData clears the collected fields so
 * the instance can parse another ticker.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.data.boxing.BoxingTicker;
import de.eldelio.ntv.data.boxing.BoxingTickerItem;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BoxingTickerHandler extends ElementHandler<BoxingTicker> {

    private BoxingTicker boxingTicker;
    private BoxingTickerItemHandler boxingTickerItemHandler;

    private boolean started = false;
    private String headline = "";
    private String subHeadline = "";
    private boolean isLive = false;

    private List<BoxingTickerItem> boxingTickerItemList = new ArrayList<>();

    public BoxingTickerHandler(final String namespace, String localName, String qName, Attributes attributes,
            ElementAccess elementAccess) throws SAXException {
        super(elementAccess);

        init(namespace, localName, qName, attributes);
    }
    
    /**
     * Matches any element with local name root in any namespace; the namespace and attributes are
     * not consulted.
     */
    public static boolean handlesElement(final String namespace, final String localName, final Attributes attributes) {
        return "root".equals(localName);
    }

    @Override
    protected boolean handleStartElement(String namespace, String localName, String qName, Attributes attributes)
            throws SAXException {
        if (localName.equals("root")) {
            started = true;
        } else if (started) { // inner stuff
            if (localName.equals("value")) {
                // The item handler is created once and afterwards reset with the new start tag, so
                // one instance serves every value element of the ticker.
                if (null == boxingTickerItemHandler) {
                    boxingTickerItemHandler = new BoxingTickerItemHandler(namespace, localName, qName, attributes, elementAccess);
                } else {
                    boxingTickerItemHandler.reset(namespace, localName, qName, attributes);
                }
                registerElementHandler(boxingTickerItemHandler);
            }
        }

        return true;
    }

    @Override
    protected void handleEndElement(String namespace, String localName, String qName, String text) throws SAXException {
        if (localName.equals("root")) {
            started = false;
            // Built only at the root end tag, so getResult and getElement return null until the
            // root closes.
            boxingTicker = new BoxingTicker(headline, subHeadline, isLive, boxingTickerItemList);
        } else if (started) {
            if (localName.equals("headline")) {
                headline = text;
            } else if (localName.equals("subheadline")) {
                subHeadline = text;
            } else if (localName.equals("is_live")) {
                // Only integer text equal to 1 counts as live, e.g. "1" or "01" gives true and "0"
                // gives false; text that is not an integer makes parseInt throw
                // NumberFormatException.
                isLive = Integer.parseInt(text) == 1;
            }
        }
    }

    @Override
    protected void elementHandlerCompleted(Object element) {
        // Items are appended in the order their handlers complete; other result types are ignored.
        if (element instanceof BoxingTickerItem) {
            boxingTickerItemList.add((BoxingTickerItem) element);
        }
    }

    @Override
    public BoxingTicker getResult() {
        return boxingTicker;
    }

    @Override
    public BoxingTicker getElement() {
        return boxingTicker;
    }

    @Override
    protected void resetData() {
        boxingTicker = null;
        headline = "";
        subHeadline = "";
        isLive = false;
        boxingTickerItemList.clear();
    }
}
