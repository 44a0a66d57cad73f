/*
 * Builds one BoxingTickerItem from a value element. The item_text and pre_text end tags store
 * their text, and the value end tag combines both into the item. Both fields start as empty
 * strings, so a value element lacking either child yields an item with "" for that part. resetData
 * restores that state so the parent ticker handler can reuse this instance.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.data.boxing.BoxingTickerItem;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BoxingTickerItemHandler extends ElementHandler<BoxingTickerItem> {

    private BoxingTickerItem boxingTickerItem;

    private String itemText = "";
    private String preText = "";
    private boolean started = false;

    public BoxingTickerItemHandler(final String namespace, String localName, String qName,
            Attributes attributes, ElementAccess elementAccess) throws SAXException {
        super(elementAccess);

        init(namespace, localName, qName, attributes);
    }

    @Override
    protected void resetData() {
        itemText = "";
        preText = "";
        boxingTickerItem = null;
        started = false;
    }

    @Override
    public BoxingTickerItem getElement() {
        return boxingTickerItem;
    }

    @Override
    protected boolean handleStartElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        if (localName.equals("value")) {
            started = true;
        }

        // Every start tag is accepted; only value changes state.
        return true;
    }

    @Override
    protected void handleEndElement(String uri, String localName, String qName, String text) throws SAXException {
        if (localName.equals("value")) {
            started = false;
            // Created at the value end tag, so getElement stays null until the element closes.
            boxingTickerItem = new BoxingTickerItem(itemText, preText);
        } else if (started) {
            if (localName.equals("item_text")) {
                itemText = text;
            } else if (localName.equals("pre_text")) {
                preText = text;
            }
        }
    }

    @Override
    protected void elementHandlerCompleted(final Object elementHandler) {
        // nothing to do
    }
}
