/*
 * Handles author boxes. It builds an AuthorBox and, for each NTV external element read while
 * elementStack's top entry is article or inlineelement, adds a social link from the element's type
 * and url. All other events go to ArticleTeaserHandler.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.content.AuthorBox;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.xmlparser.ElementAccess;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AuthorBoxHandler extends ArticleTeaserHandler {

    public AuthorBoxHandler(String uri, String localName, String name, Attributes atts, ElementAccess elementAccess) throws SAXException {
        super(uri, localName, name, atts, elementAccess);
    }

    /**
     * Reads contenttype by the qualified name "contenttype", unlike getContentType, so a prefixed
     * attribute such as ntv:contenttype is not matched here.
     */
    public static boolean handlesElement(String uri, final String name, Attributes attributes) {
        return ArticleTeaserHandler.handlesElement(uri, name) && ContentTypeEnum.AUTHOR == ContentTypeEnum.getByName(attributes.getValue("contenttype"));
    }

    @Override
    protected Article createElement(String elementName, ContentTypeEnum contentType) {
        return new AuthorBox();
    }

    @Override
    protected boolean handleStartElement(String uri, String localName, String name, Attributes atts) throws SAXException {
        boolean ret = false;
        if (started && !fieldBodyActive) {
            // type and url are read by NTV namespace and local name, and
            // AuthorBox.SocialNetwork.fromAttribute maps type to a network.
            if ((("article".equals(elementStack.peek())) || ("inlineelement".equals(elementStack.peek()))) && "external".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(uri)) {
                ((AuthorBox) objectStack.firstElement()).addSocialLink(AuthorBox.SocialNetwork.fromAttribute(atts.getValue(Constants.NAMESPACE_NTV_URI, "type")), atts.getValue(Constants.NAMESPACE_NTV_URI, "url"));
                ret = true;
            }
        }

        return ret || super.handleStartElement(uri, localName, name, atts);
    }

}
