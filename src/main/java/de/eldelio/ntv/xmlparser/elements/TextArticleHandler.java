/*
 * Parses a text article on top of ArticleTeaserHandler, which supplies the started,
 * fieldBodyActive and currentFieldName state and the fallback handling. While the article is open
 * and no field body is being read, start tags for groups, relations, inline elements, story lines
 * and embedded teasers are routed to child handlers, most of them created once and reused. Their
 * results come back through elementHandlerCompleted, which attaches each one to the TextArticle at
 * objectStack's first element. currentFieldName, set from group and relation elements, decides
 * where section items end up.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.InlineElement;
import de.eldelio.ntv.data.content.AudioArticle;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.data.content.SectionItem;
import de.eldelio.ntv.data.content.StoryElement;
import de.eldelio.ntv.data.content.Teaser;
import de.eldelio.ntv.data.content.Teaser.TeaserLayout;
import de.eldelio.ntv.data.content.TextArticle;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;
import de.eldelio.ntv.xmlparser.elements.RelationsHandler.Relations;
import de.eldelio.ntv.xmlparser.elements.StoryLineHandler.StoryLineContainer;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TextArticleHandler extends ArticleTeaserHandler<TextArticle> {

    private ExternalTeaserHandler externalTeaserHandler = null;

    private InlineElementsHandler inlineElementsHandler = null;

    private StoryLineHandler storyLineHandler = null;

    private RelationsHandler relationsHandler = null;

    public TextArticleHandler(final String namespaceURI,
                              final String localName,
                              final String qName,
                              final Attributes attributes,
                              final ElementAccess elementAccess) throws SAXException {
        super(namespaceURI, localName, qName, attributes, elementAccess);
    }

    @Override
    protected Article createElement(final String namespaceURI, final ContentTypeEnum contentType) {
        // Always creates a TextArticle, whatever namespace or content type is passed.
        return new TextArticle();
    }

    @Override
    protected boolean handleStartElement(final String namespaceURI,
                                         final String localName,
                                         final String qName,
                                         final Attributes attributes) throws SAXException {

        // Checks run in order and the first match wins; outside an article or inside a field body,
        // everything falls through to the superclass.
        if (started && !fieldBodyActive) {

            boolean groupType = "group".equals(localName);

            if (groupType) {
                // A group that InlineElementsHandler accepts is handled as inline content; any
                // other group only changes currentFieldName.
                if (handleInlineElements(namespaceURI, localName, qName, attributes)) {
                    return true;
                }
                currentFieldName = checkForGroupType(attributes);
                // A false return is reported when neither the grouptype nor the earlier field name
                // gives a value.
                return currentFieldName != null;
            } else if ("relation".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespaceURI)) {
                // The relation's field name is remembered so that the section item produced inside
                // it can be routed, e.g. article-top-relation becomes the linked top teaser.
                currentFieldName = getFieldName(attributes);
                return currentFieldName != null;
            } else if (RelationsHandler.handlesElement(namespaceURI, localName, attributes)) {
                if (relationsHandler == null) {
                    relationsHandler = new RelationsHandler(namespaceURI, localName, qName, attributes, elementAccess);
                } else {
                    relationsHandler.reset(namespaceURI, localName, qName, attributes);
                }
                registerElementHandler(relationsHandler);
                return true;
            } else if (handleInlineElements(namespaceURI, localName, qName, attributes)) {
                return true;

            } else if (handleStoryLine(namespaceURI, localName, qName, attributes)) {
                return true;
            } else if (ExternalTeaserHandler.handlesElement(namespaceURI, localName)) {
                if (externalTeaserHandler == null) {
                    externalTeaserHandler = new ExternalTeaserHandler(namespaceURI, localName, qName, attributes, elementAccess);
                } else {
                    externalTeaserHandler.reset(namespaceURI, localName, qName, attributes);
                }
                registerElementHandler(externalTeaserHandler);
                return true;
            } else if (ArticleTeaserHandler.handlesElement(namespaceURI, localName)) {
                // Unlike the other children, a new article teaser handler is created for every
                // such element instead of being reused.
                registerElementHandler(ArticleTeaserHandler.createHandler(namespaceURI, localName, qName, attributes, elementAccess));
                return true;
            }

        }

        boolean normal = super.handleStartElement(namespaceURI, localName, qName, attributes);
        return normal;
    }

    private boolean handleInlineElements(final String namespaceUri,
                                         final String localName,
                                         final String qName,
                                         final Attributes attributes) throws SAXException {
        if (InlineElementsHandler.handlesElement(namespaceUri, localName, attributes)) {
            if (inlineElementsHandler == null) {
                inlineElementsHandler = new InlineElementsHandler(namespaceUri, localName, qName, attributes, elementAccess);
            } else {
                inlineElementsHandler.reset(namespaceUri, localName, qName, attributes);
            }

            registerElementHandler(inlineElementsHandler);
            return true;
        }
        return false;
    }

    private boolean handleStoryLine(final String namespaceUri,
                                    final String localName,
                                    final String qName,
                                    final Attributes attributes) throws SAXException {
        if (StoryLineHandler.handlesElement(namespaceUri, localName, attributes)) {
            if (storyLineHandler == null) {
                storyLineHandler = new StoryLineHandler(namespaceUri, localName, qName, attributes, elementAccess);
            } else {
                storyLineHandler.reset(namespaceUri, localName, qName, attributes);
            }
            registerElementHandler(storyLineHandler);
            return true;
        }
        return false;
    }

    /**
     * Returns the grouptype attribute from the NTV namespace; without one, the current field name
     * is kept. E.g. grouptype="teaser" makes later Teasers count as cooperation teasers.
     */
    private String checkForGroupType(final Attributes attributes) {
        for (int i = 0; i < attributes.getLength(); i++) {
            final String attrLocalName = attributes.getLocalName(i);
            if ("grouptype".equals(attrLocalName)) {
                if (Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i))) {
                    return attributes.getValue(i);
                }
            }
        }
        return currentFieldName;
    }

    @Override
    protected void elementHandlerCompleted(final Object source) {
        if (source instanceof SectionItem) {
            // Inside a teaser group, only Teasers with layout TEASER are kept as cooperation
            // teasers; other section items there are dropped.
            if ("teaser".equals(currentFieldName)) {
                if (source instanceof Teaser) {
                    final Teaser teaser = (Teaser)source;
                    if (TeaserLayout.TEASER.equals(teaser.getLayout())) {
                        getTextArticleFromStack().addCooperationTeaser(teaser);
                    }
                }
            } else if ("article-top-relation".equals(currentFieldName)) {
                getTextArticleFromStack().setLinkedTopTeaser((Article)source);
            } else if (source instanceof AudioArticle) {
                getTextArticleFromStack().setAudioArticle((AudioArticle)source);
            }
        } else if (source instanceof Image) {
            getTextArticleFromStack().setImage((Image)source);
        } else if (source instanceof RelationsHandler.Relations) {
            getTextArticleFromStack().addRelatedArticles(((RelationsHandler.Relations)source).textRelations);
            getTextArticleFromStack().addRelatedVideos(((RelationsHandler.Relations)source).videoRelations);
            getTextArticleFromStack().addRelatedImageGalleries(((Relations)source).galleryRelations);
            getTextArticleFromStack().addCooperationTeasers(((Relations)source).cooperationTeasers);
            if (((Relations)source).authorRelation != null) {
                getTextArticleFromStack().setAuthorRelation(((Relations)source).authorRelation);
            }
            if (((Relations)source).audioRelation != null) {
                getTextArticleFromStack().setAudioArticle(((Relations)source).audioRelation);
            }
            if (((Relations)source).topRelation != null) {
                getTextArticleFromStack().setLinkedTopTeaser(((Relations)source).topRelation);
            }
        } else if (source instanceof StoryLineHandler.StoryLineContainer) {

            getTextArticleFromStack().setStoryLine(((StoryLineContainer)source).storyLine);
            // The story line's author fills in only when no author is set yet, so an author from
            // Relations takes precedence over it.
            if ((getTextArticleFromStack().getAuthorRelation() == null) && (((StoryLineContainer)source).author != null)) {
                getTextArticleFromStack().setAuthorRelation(((StoryLineContainer)source).author);
            }

        } else if (source instanceof List && !((List)source).isEmpty()) {
            // the type of the first entry decides what kind of list this is
            if (((List)source).get(0) instanceof InlineElement) {
                getTextArticleFromStack().addInlineElements((List<InlineElement>)source);
            } else if (((List)source).get(0) instanceof StoryElement) {
                getTextArticleFromStack().setStoryLine((List<StoryElement>)source);
            }

        } else {
            super.elementHandlerCompleted(source);
        }
    }

    private TextArticle getTextArticleFromStack() {
        // Reads the first element of objectStack rather than the top and casts it, so the
        // TextArticle must be that first entry whenever a child handler completes.
        return (TextArticle)objectStack.firstElement();
    }

}
