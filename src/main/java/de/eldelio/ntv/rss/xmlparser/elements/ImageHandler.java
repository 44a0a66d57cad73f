/*
 * Builds an Image from one image element in the NAMESPACE_NTV_URI namespace, which the constructor
 * or reset feeds in as the first start event. The Image is created only when that element has both
 * baseurl and filename attributes in the same namespace. It is then pushed on objectStack and
 * becomes the result when an image element ends; otherwise the result stays null.
 */
package de.eldelio.ntv.rss.xmlparser.elements;

import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.rss.data.Image;
import de.eldelio.ntv.rss.xmlparser.ElementHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ImageHandler extends ElementHandler<Image> {

    private Image element = null;
    private boolean started = false;

    public ImageHandler(String namespaceURI, String name, String qName, Attributes atts) throws SAXException {
        init(namespaceURI, name, qName, atts);
    }

    @Override
    public Image getElement() {
        return element;
    }

    @Override
    protected void resetData() {
        element = null;
        started = false;
    }

    @Override
    protected void handleStartElement(String namespaceURI, String name, String qName, Attributes atts) throws SAXException {
        if (!started && "image".equals(name) && Constants.NAMESPACE_NTV_URI.equals(namespaceURI)) {
            Image imageObject = buildImage(atts);
            started = imageObject != null;
            if (started) {
                objectStack.push(imageObject);
            }
        }
    }

    private Image buildImage(Attributes atts) {

        Image imageObject = null;

        String baseUrl = null;
        String filename = null;

        // Attributes are matched by local name and namespace URI; with a namespace-aware parser,
        // an unprefixed baseurl has no namespace and is skipped.
        for (int i = 0; i < atts.getLength(); i++) {
            String local = atts.getLocalName(i);
            String namespaceUri = atts.getURI(i);
            if (Constants.NAMESPACE_NTV_URI.equals(namespaceUri)) {
                if ("baseurl".equals(local)) {
                    baseUrl = atts.getValue(i);
                } else if ("filename".equals(local)) {
                    filename = atts.getValue(i);
                }
            }
        }

        // If baseurl is in the namespace but filename is not, no Image is made, so the handler
        // never starts and the caller receives null.
        if (baseUrl != null && filename != null) {
            imageObject = new Image();
            imageObject.setBaseUrl(baseUrl);
            imageObject.setFileName(filename);
        }

        return imageObject;
    }

    @Override
    protected void handleEndElement(String namespaceURI, String localName, String qName, String elementValue) throws SAXException {
        Object storedObject = objectStack.isEmpty() ? null : objectStack.firstElement();
        if (storedObject instanceof Image) {

            Image imageObject = (Image) storedObject;

            if ("image".equals(localName)) {
                element = imageObject;
            }
        }
    }

    /**
     * This handler registers no delegates, so nothing completes here.
     */
    @Override
    protected void elementHandlerCompleted(Object element) {
    }

}
