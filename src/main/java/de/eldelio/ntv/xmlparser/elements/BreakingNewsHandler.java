/*
 * Turns an ntv:breakingnews element into a PushedArticle. The opening tag creates the article,
 * takes its link from the ntv:url attribute and pushes it on objectStack. The ntv headline,
 * subheadline and body end tags then fill it in, and the matching breakingnews end tag publishes
 * it as the element. While started is true, later breakingnews start tags are ignored; resetData
 * clears the element and the flag.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.data.content.PushedArticle;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BreakingNewsHandler extends ElementHandler<PushedArticle>{
    private PushedArticle element = null;
    private boolean started = false;
    private String qualifiedTag = null;
    
    public BreakingNewsHandler(final String namespace, final String localName,
            final String qualifiedName, final Attributes attributes,
            final ElementAccess elementAccess) throws SAXException {
        super(elementAccess);
        init(namespace, localName, qualifiedName, attributes);
    }

    @Override
    public PushedArticle getElement() {
        return element;
    }

    @Override
    protected void resetData() {
        element = null;
        started = false;
    }

    @Override
    protected void elementHandlerCompleted(Object elementHandler) {
        
    }

    @Override
    protected boolean handleStartElement(final String namespace, final String localName,
            final String qualifiedName, final Attributes attributes) throws SAXException {
        if(!started) {
            started = ("breakingnews".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespace));
            if(started) {
                // The qualified name, when present, is kept so the closing tag can be matched by
                // its exact prefixed form; when it is null the end tag falls back to local name
                // and namespace.
                if(qualifiedName != null) {
                    this.qualifiedTag = qualifiedName;
                }
                PushedArticle article = new PushedArticle();
                article.setLinkUrl(attributes.getValue(Constants.NAMESPACE_NTV_URI, "url"));
                objectStack.push(article);
            }
        }
        return true;
    }

    @Override
    protected void handleEndElement(final String namespace, final String localName,
            final String qualifiedName, final String text) throws SAXException {
        // End tags before the article exists are ignored; the article is always read back as the
        // first element of objectStack.
        if(started && !objectStack.isEmpty()) {
            if("headline".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespace)) {
                ((PushedArticle) objectStack.firstElement()).setHeadline(text);
            } else if("subheadline".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespace)) {
                ((PushedArticle) objectStack.firstElement()).setSubHeadline(text);
            } else if("body".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespace)) {
                ((PushedArticle) objectStack.firstElement()).setShortCopy(text);
            } else if((qualifiedTag != null && qualifiedTag.equals(qualifiedName)) 
                            ||
                            (qualifiedTag == null && "breakingnews".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespace))) {
                // For example, an opening tag qualified as "ntv:breakingnews" is completed only by
                // an end tag with that same qualified name.
                element = ((PushedArticle) objectStack.firstElement());
            }
        }
        
    }

}
