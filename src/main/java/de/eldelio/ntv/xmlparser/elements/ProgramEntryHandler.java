/*
 * Builds a ProgramEntry from a "program" element. The start tag supplies the publish date and the
 * live state, and nested "field" elements named headline or teaser supply their text. The started
 * flag limits field handling to elements inside the program. currentFieldName carries a field's
 * name from its start tag to its end tag, where the text arrives. The entry object is created only
 * when the "program" element closes.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.data.tv.ProgramEntry;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ProgramEntryHandler extends ElementHandler<ProgramEntry> {

    private String       date;
    private String       headline;
    private String       teaser;
    private boolean      live;

    /**
     * True between the program start and end tags; field elements seen outside that span are
     * ignored.
     */
    private boolean      started          = false;

    private String       currentFieldName = null;
    private ProgramEntry programEntry;

    public ProgramEntryHandler(final String namespaceURI, final String elementName, final String qName, final Attributes attrs, final ElementAccess parent)
            throws SAXException {
        super(parent);
        init(namespaceURI, elementName, qName, attrs);
    }

    @Override
    protected boolean handleStartElement(final String namespaceURI, final String elementName, final String qName, final Attributes attrs)
            throws SAXException {

        if (elementName.equals("program")) {
            started = true;
            for (int i = 0; i < attrs.getLength(); i++) {
                String localname = attrs.getLocalName(i);
                if ("publishdate".equals(localname)) {
                    if (Constants.NAMESPACE_NTV_URI.equals(attrs.getURI(i))) {
                        date = attrs.getValue(i);
                    }
                }
                else if ("state".equals(localname)) {
                    if (Constants.NAMESPACE_NTV_URI.equals(attrs.getURI(i))) {
                        // live is true only when the NTV state attribute is exactly "live". Any
                        // other value sets it false, and a missing attribute leaves it at its
                        // current value, which is false after resetData.
                        live = "live".equals(attrs.getValue(i));
                    }
                }
            }
        }
        else if (started) {
            if ("field".equals(elementName)) {
                // getFieldName yields null when the field has no NTV "name" attribute. The end
                // handler then skips that field's text.
                currentFieldName = getFieldName(attrs);
            }
        }

        return true;
    }

    @Override
    protected void handleEndElement(final String namespaceURI, final String elementName, final String qName, final String text) throws SAXException {
        if (elementName.equals("program")) {
            started = false;
            // Fields that never appeared keep their reset values. For example, a program with only
            // a headline field gets an empty string, not null, as its teaser.
            programEntry = new ProgramEntry(date, live, headline, teaser);
        }
        else if (started) {
            // The end tag must also be in the NTV namespace. Clearing currentFieldName afterwards
            // stops a later closing element from reusing a stale field name.
            if (currentFieldName != null && "field".equals(elementName) && Constants.NAMESPACE_NTV_URI.equals(namespaceURI)) {
                if ("headline".equals(currentFieldName)) {
                    headline = text;
                }
                else if ("teaser".equals(currentFieldName)) {
                    teaser = text;
                }
                currentFieldName = null;
            }
        }
    }
    
    /**
     * Returns the value of the first NTV-namespace "name" attribute, looked up by its qualified
     * name, or null if there is none.
     */
    private String getFieldName(final Attributes attrs) {
        for (int i = 0; i < attrs.getLength(); i++) {
            String localname = attrs.getLocalName(i);
            if ("name".equals(localname)) {
                if (Constants.NAMESPACE_NTV_URI.equals(attrs.getURI(i))) {
                    return attrs.getValue(attrs.getQName(i));
                }
            }
        }
        return null;
    }

    @Override
    protected void elementHandlerCompleted(final Object obj) {
    }

    @Override
    protected void resetData() {
        started = false;
        programEntry = null;
        // Empty strings rather than null, so a ProgramEntry built without headline, teaser or date
        // fields receives "" for them.
        headline = "";
        teaser = "";
        date = "";
        live = false;
    }

    @Override
    public ProgramEntry getElement() {
        return programEntry;
    }

}
