/*
 * Builds a TeaserInfo from one entry element: the entry start pushes a new TeaserInfo, and link
 * attributes plus the text of child elements fill it in as those children start or end. An image
 * child in the NAMESPACE_NTV_URI namespace is handed to one reused ImageHandler, and the Image it
 * completes is attached to the teaser. The teaser becomes the result when the entry closes, and
 * the owning handler resets this instance for each later entry.
 */
package de.eldelio.ntv.rss.xmlparser.elements;

import android.text.TextUtils;

import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.rss.data.Image;
import de.eldelio.ntv.rss.data.TeaserInfo;
import de.eldelio.ntv.rss.xmlparser.ElementHandler;
import de.eldelio.ntv.rss.xmlparser.RssDate;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TeaserHandler extends ElementHandler<TeaserInfo> {

    protected TeaserInfo element = null;
    protected boolean started = false;

    private ImageHandler imageHandler = null;

    public TeaserHandler(String namespaceURI, String name, String qName, Attributes atts) throws SAXException {
        init(namespaceURI, name, qName, atts);
    }

    @Override
    public TeaserInfo getElement() {
        return element;
    }

    @Override
    protected void resetData() {
        element = null;
        started = false;
    }

    @Override
    protected void handleStartElement(String namespaceURI, String name, String qName, Attributes atts) throws SAXException {

        if (!started) {
            started = "entry".equals(name);
            if (started) {
                TeaserInfo teaserInfo = createTeaser();
                objectStack.push(teaserInfo);
            }
        } else if ("link".equals(name)) {
            // Attributes are looked up by qualified name, so rel and href must be unprefixed; a
            // link with no rel, or with a rel value other than these two, is ignored.
            String rel = atts.getValue("rel");
            if (!TextUtils.isEmpty(rel)) {
                if ("alternate".equals(rel)) {
                    getCurrentTeaserInfo().setWebUrl(atts.getValue("href"));
                } else if ("n-tv.de/app".equals(rel)) {
                    getCurrentTeaserInfo().setAppUrl(atts.getValue("href"));
                }
            }
        } else if ("image".equals(name) && Constants.NAMESPACE_NTV_URI.equals(namespaceURI)) {
            if (imageHandler == null) {
                imageHandler = new ImageHandler(namespaceURI, name, qName, atts);
            } else {
                imageHandler.reset(namespaceURI, name, qName, atts);
            }
            registerElementHandler(imageHandler);
        }
    }

    /**
     * Valid only after started is set, when the entry's TeaserInfo sits at the bottom of
     * objectStack.
     */
    private TeaserInfo getCurrentTeaserInfo() {
        return (TeaserInfo) objectStack.firstElement();
    }


    @Override
    protected void handleEndElement(String namespaceURI, String localName, String qName, String elementValue) throws SAXException {
        // Child elements match by local name in any namespace, except subheadline, which must be
        // in the NAMESPACE_NTV_URI namespace.
        if (!started || objectStack.isEmpty()) {
            return;
        }

        if ("entry".equals(localName)) {

            element = (TeaserInfo) objectStack.firstElement();

        } else if ("id".equals(localName)) {

            getCurrentTeaserInfo().setId(elementValue);

        } else if ("title".equals(localName)) {

            getCurrentTeaserInfo().setHeadline(elementValue);

        } else if ("published".equals(localName)) {

            // Published text that cannot be parsed stores a null date.
            getCurrentTeaserInfo().setPubDate(RssDate.parseRssDate(elementValue));

        } else if ("summary".equals(localName)) {

            getCurrentTeaserInfo().setShortCopy(elementValue);

        } else if ("subheadline".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespaceURI)) {

            getCurrentTeaserInfo().setSubHeadline(elementValue);

        }

    }

    @Override
    protected void elementHandlerCompleted(Object element) {
        // An image without both attributes completes with null, which fails this check and leaves
        // the teaser's image unchanged.
        if (element instanceof Image) {
            ((TeaserInfo) objectStack.firstElement()).setImage((Image) element);
        }
    }

    private TeaserInfo createTeaser() {
        return new TeaserInfo();
    }

}
