/*
 * Builds one tracking pixel from a "pixel" element. The start tag's attributes in the NTV
 * namespace are collected into string fields. At the end tag, the name and type attributes select
 * which concrete Pixel subtype to build from those fields. resetData clears every field so the
 * same handler can be reused for the next pixel, and getElement hands out whatever the end tag
 * produced.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.data.tracking.Pixel;
import de.eldelio.ntv.data.tracking.adex.TechnicalServicePixel;
import de.eldelio.ntv.data.tracking.agof.AgofPixel;
import de.eldelio.ntv.data.tracking.chartbeat.ChartbeatPixel;
import de.eldelio.ntv.data.tracking.heartbeat.HeartbeatParams;
import de.eldelio.ntv.data.tracking.intern.InternPixel;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PixelHandler extends ElementHandler<Pixel> {

    /**
     * Stays null until the end of a "pixel" element matches one of the known name/type
     * combinations; getElement returns this field as is.
     */
    private Pixel    element;

    private String   name          = null;

    private String   type          = null;

    private String   value         = null;

    private String   comment       = null;

    private String   event         = null;

    private String   url           = null;

    private String   internalUrl   = null;

    private String   vje           = null;

    public PixelHandler(final String namespaceURI, final String elementName, final String qName, final Attributes attrs, final ElementAccess parent)
            throws SAXException {
        super(parent);
        init(namespaceURI, elementName, qName, attrs);
    }

    @Override
    protected boolean handleStartElement(final String namespaceURI, final String elementName, final String qName, final Attributes attrs)
            throws SAXException {
        // Only a "pixel" start tag is read, and only attributes in the NTV namespace are taken.
        // Each branch also requires its field to be null, so for a repeated attribute the first
        // NTV value wins. A "name" attribute in another namespace is skipped and leaves name null,
        // so a later NTV "name" can still fill it.
        if (elementName.equals("pixel")) {
            for (int i = 0; i < attrs.getLength(); i++) {
                String localName = attrs.getLocalName(i);
                if (name == null && "name".equals(localName)) {
                    if (Constants.NAMESPACE_NTV_URI.equals(attrs.getURI(i))) {
                        name = attrs.getValue(i);
                    }
                }
                else if (type == null && "type".equals(localName)) {
                    if (Constants.NAMESPACE_NTV_URI.equals(attrs.getURI(i))) {
                        type = attrs.getValue(i);
                    }
                }
                else if (value == null && "value".equals(localName)) {
                    if (Constants.NAMESPACE_NTV_URI.equals(attrs.getURI(i))) {
                        value = attrs.getValue(i);
                    }
                }
                else if (comment == null && "comment".equals(localName)) {
                    if (Constants.NAMESPACE_NTV_URI.equals(attrs.getURI(i))) {
                        comment = attrs.getValue(i);
                    }
                }
                else if (event == null && "event".equals(localName)) {
                    if (Constants.NAMESPACE_NTV_URI.equals(attrs.getURI(i))) {
                        event = attrs.getValue(i);
                    }
                }
                else if (url == null && "url".equals(localName)) {
                    if (Constants.NAMESPACE_NTV_URI.equals(attrs.getURI(i))) {
                        url = attrs.getValue(i);
                    }
                }
                else if (vje == null && "vje".equals(localName)) {
                    if (Constants.NAMESPACE_NTV_URI.equals(attrs.getURI(i))) {
                        vje = attrs.getValue(i);
                    }
                }
                else if (internalUrl == null && "internalurl".equals(localName)) {
                    if (Constants.NAMESPACE_NTV_URI.equals(attrs.getURI(i))) {
                        internalUrl = attrs.getValue(i);
                    }
                }
            }
        }
        return true;
    }

    @Override
    protected void handleEndElement(final String namespaceURI, final String elementName, final String qName, final String text) throws SAXException {
        if (elementName.equals("pixel")) {
            // The order of these checks decides the subtype when several could match. For example,
            // name="agof" with type="chartbeat" gives an AgofPixel, because the first branch wins.
            // Likewise name="intern" with type="heartbeat" skips the intern branch, which needs
            // type "url", and ends as HeartbeatParams.
            if ("agof".equals(name) || "agof-api".equals(type)) {
                element = new AgofPixel(value, event, comment);
            }
            else if ("adex".equals(name) || "adex".equals(type)) {
                // This adex branch is the only place url, internalUrl and vje are used; the other
                // pixel types are built from value, event and comment, plus name for the last two.
                element = new TechnicalServicePixel(url, internalUrl, value, vje, value, event, comment);
            }
            else if ("intern".equals(name) && "url".equals(type)) {
                element = new InternPixel(value, event, comment);
            }
            else if ("chartbeat".equals(type)) {
                element = new ChartbeatPixel(name, value, event, comment);
            }
            else if ("heartbeat".equals(type)) {
                element = new HeartbeatParams(name, value, event, comment);
            }
            else {
                // Any unrecognised combination, including a pixel with neither name nor type,
                // leaves element null, so the parent receives null from getElement.
                element = null;
            }
        }
    }

    @Override
    protected void elementHandlerCompleted(final Object obj) {
    }

    /**
     * Clearing matters beyond tidiness: the start handler only fills a field while it is still
     * null. Without this reset, a reused handler would keep the previous pixel's name, type and
     * values and ignore the new ones.
     */
    @Override
    protected void resetData() {
        name = null;
        type = null;
        value = null;
        comment = null;
        event = null;
        url = null;
        internalUrl = null;
        vje = null;
        element = null;
    }

    @Override
    public Pixel getElement() {
        return element;
    }

}
