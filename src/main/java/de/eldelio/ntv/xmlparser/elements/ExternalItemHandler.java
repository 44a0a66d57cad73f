/*
 * Extends ArticleTeaserHandler so that an external teaser builds an ExternalContent and may embed
 * a ticker. While the teaser is started, a start tag accepted by the sports, motor sports or
 * boxing ticker handler is passed to one lazily created, reused instance of that handler. Every
 * other start tag goes to the parent teaser handling. A completed ExternalItem becomes the content
 * of the ExternalContent, and every completed result is also passed on to the parent.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.data.content.ExternalContent;
import de.eldelio.ntv.data.content.ExternalItem;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.documents.SportsTickerBoxHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ExternalItemHandler extends ArticleTeaserHandler<ExternalContent> {
    private SportsTickerBoxHandler sportsTickerHandler = null;
    private MotorSportsTickerBoxHandler f1TickerHandler = null;
    private BoxingTickerHandler boxingTickerHandler = null;

    public ExternalItemHandler(final String namespace, final String localname, final String qualifiedName,
            final Attributes attributes, final ElementAccess elementAccess) throws SAXException {
        super(namespace, localname, qualifiedName, attributes, elementAccess);
    }

    @Override
    protected Article createElement(String namespace, ContentTypeEnum contentTypeEnum) {
        // The namespace is not used; ExternalContent is built from the content type alone.
        return new ExternalContent(contentTypeEnum);
    }

    @Override
    protected void resetData() {
        super.resetData();
    }
    
    @Override
    protected boolean handleStartElement(String namespace, String localName, String qualifiedName, Attributes attributes)
            throws SAXException {
        if (started) {
            // The checks run in this order, so the first ticker handler that accepts the tag takes
            // it; returning true here skips the parent's handling of that tag.
            if (SportsTickerBoxHandler.handlesElement(namespace, localName, attributes)) {
                if (null == this.sportsTickerHandler) {
                    this.sportsTickerHandler = new SportsTickerBoxHandler(namespace, localName, qualifiedName, attributes,
                            elementAccess);
                } else {
                    this.sportsTickerHandler.reset(namespace, localName, qualifiedName, attributes);
                }
                registerElementHandler(this.sportsTickerHandler);
                return true;
            } else if (MotorSportsTickerBoxHandler.handlesElement(namespace, localName, attributes)) {
                if (null == this.f1TickerHandler) {
                    this.f1TickerHandler = new MotorSportsTickerBoxHandler(namespace, localName, qualifiedName, attributes,
                            elementAccess);
                } else {
                    this.f1TickerHandler.reset(namespace, localName, qualifiedName, attributes);
                }
                registerElementHandler(this.f1TickerHandler);
                return true;
            } else if (BoxingTickerHandler.handlesElement(namespace, localName, attributes)) {
                if (null == this.boxingTickerHandler) {
                    this.boxingTickerHandler = new BoxingTickerHandler(namespace, localName, qualifiedName, attributes,
                            elementAccess);
                } else {
                    this.boxingTickerHandler.reset(namespace, localName, qualifiedName, attributes);
                }
                registerElementHandler(this.boxingTickerHandler);
                return true;
            }
        }
        return super.handleStartElement(namespace, localName, qualifiedName, attributes);
    }

    @Override
    protected void elementHandlerCompleted(Object elementHandler) {
        // The ExternalContent is read as the first element of objectStack; results of other types
        // only reach the parent call below.
        if (elementHandler instanceof ExternalItem) {
            ((ExternalContent) objectStack.firstElement()).setContent((ExternalItem) elementHandler);
        }
        super.elementHandlerCompleted(elementHandler);
    }
}
