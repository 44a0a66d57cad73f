/*
 * Parses an embeddable teaser the way ArticleTeaserHandler does, but creates
 * InlineEmbeddableContent as the element. The character data of a nested ntv embed tag is stored
 * as its embed code, and all other tags are left to the parent handler.
 */
package de.eldelio.ntv.xmlparser.elements;

import static de.eldelio.ntv.common.Constants.NAMESPACE_NTV_URI;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.data.content.InlineEmbeddableContent;
import de.eldelio.ntv.xmlparser.ElementAccess;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class InlineEmbeddableHandler extends ArticleTeaserHandler<InlineEmbeddableContent>
{

    public InlineEmbeddableHandler(String namespaceUri, String localName, String qualifiedName, Attributes atts,
                    ElementAccess elementAccess) throws SAXException
    {
        super(namespaceUri, localName, qualifiedName, atts, elementAccess);
    }

    @Override
    protected Article createElement(String qualifiedName, ContentTypeEnum type)
    {
        // The qualified name is not used; the type is passed to the new content.
        return new InlineEmbeddableContent(type);
    }

    @Override
    protected void resetData()
    {
        super.resetData();
    }

    @Override
    protected boolean handleStartElement(String namespaceUri, String localName, String qualifiedName, Attributes atts) throws SAXException
    {
        // Accepting the embed start tag here keeps it from reaching the parent handler.
        if (started && NAMESPACE_NTV_URI.equals(namespaceUri) && "embed".equals(localName))
        {
            return true ;
        }
        return super.handleStartElement(namespaceUri, localName, qualifiedName, atts);
    }

    @Override
    protected void handleEndElement(String namespaceUri, String localName, String qualifiedName, String chardatas) throws SAXException
    {
        // The embed text is stored on the first stack entry, which is expected to be the content
        // made by createElement; other end tags go to the parent.
        if (started && NAMESPACE_NTV_URI.equals(namespaceUri) && "embed".equals(localName))
        {
            ((InlineEmbeddableContent)objectStack.firstElement()).setEmbedCode(chardatas);
        }
        else
        {
            super.handleEndElement(namespaceUri, localName, qualifiedName, chardatas);
        }
    }
}
