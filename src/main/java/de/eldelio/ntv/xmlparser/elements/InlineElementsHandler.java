/*
 * Builds a list of InlineElement objects from an ntv inlineelements tag, or from an ntv group tag
 * whose grouptype is inlineelements. The start tag pushes an empty list as the first entry of
 * objectStack, and every later result is appended to that entry. Teaser tags are handed to an
 * ArticleTeaserHandler. Ntv external tags become ExternalContent, which stays on the stack until
 * its end tag. Finished articles from both paths reach elementHandlerCompleted. While an
 * inlinegroup is open, articles go into that group, and the group joins the list when its end tag
 * arrives.
 */
package de.eldelio.ntv.xmlparser.elements;

import static de.eldelio.ntv.common.Constants.NAMESPACE_NTV_URI;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.InlineElement;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.data.content.ExternalContent;
import de.eldelio.ntv.data.content.InlineEmbeddableContent;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;
import de.eldelio.robotarms.util.StandardUtil;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class InlineElementsHandler extends ElementHandler<List<InlineElement>>
{
    /**
     * Stays null until the closing tag of the handled element is seen, so getElement returns null
     * for a partly parsed document.
     */
    private List<InlineElement> element = null;
    /**
     * Set once the opening tag is accepted; it separates the outer tag from nested tags that are
     * handled as children.
     */
    protected boolean          started = false;
    protected String           qualifiedTag = null;
    
    /**
     * The inlinegroup currently open, or null; while set, finished articles are added to it rather
     * than to the list.
     */
    private InlineElement inlineGroup = null;

    public InlineElementsHandler(String namespaceUri, String localName, String qualifiedName, Attributes atts, ElementAccess elementAccess)
            throws SAXException
    {
        super(elementAccess);
        init(namespaceUri, localName, qualifiedName, atts);
    }

    /**
     * A group tag qualifies only through its ntv grouptype attribute, and the first such attribute
     * decides: grouptype="teaser" followed by a second grouptype="inlineelements" still yields
     * false. A group without that attribute yields false.
     */
    public static boolean handlesElement(String namespaceUri, String localName, Attributes atts)
    {
        if ("inlineelements".equals(localName) && NAMESPACE_NTV_URI.equals(namespaceUri))
        {
            return true ;
        }
        else if ("group".equals(localName) && NAMESPACE_NTV_URI.equals(namespaceUri))
        {
            // prüfen ob die group ein inlineelements-Gruppe ist
            for (int i=0 ; i < atts.getLength() ;i++)
            {
                if ("grouptype".equals(atts.getLocalName(i)) && NAMESPACE_NTV_URI.equals(atts.getURI(i)))
                {
                    return "inlineelements".equals(atts.getValue(i)) ;
                }
            }
        }
        return false ;
    }

    @Override
    public List<InlineElement> getElement()
    {
        return element;
    }

    @Override
    protected void resetData()
    {
        this.element = null;
        this.started = false;
        // Clearing the open group keeps a group from an earlier parse from collecting new
        // articles.
        this.inlineGroup = null ;
    }

    @Override
    protected boolean handleStartElement(String namespaceUri, String localName, String qualifiedName, Attributes atts) throws SAXException
    {
        if (!started && handlesElement(namespaceUri, localName, atts))
        {
            // The qualified name is kept so the end tag can be matched exactly; without it
            // handleEndElement falls back to local name and namespace.
            if (qualifiedName != null)
            {
                this.qualifiedTag = qualifiedName;
            }
            // This list stays at the bottom of objectStack and is read back through firstElement
            // at the end tag and whenever an item is added.
            objectStack.push(new ArrayList<InlineElement>());
            started = true;
            return true;
        }
        else if (started)
        {
            if ("inlinegroup".equals(localName) && NAMESPACE_NTV_URI.equals(namespaceUri))
            {
                // An inlinegroup without a non-empty ntv id gives null, and false is returned for
                // it.
                this.inlineGroup = createInlineGroup(atts) ;
                return this.inlineGroup != null ;
            }
            else if (ArticleTeaserHandler.handlesElement(namespaceUri, localName))
            {
                // Teaser parsing is delegated; the finished article comes back through
                // elementHandlerCompleted.
                registerElementHandler(ArticleTeaserHandler.createHandler(namespaceUri, localName, qualifiedName, atts,
                        elementAccess));
                return true;
            }
            else if ("external".equals(localName) && NAMESPACE_NTV_URI.equals(namespaceUri))
            {
                Article externalElement = createExternalElement(atts) ;
                // When createExternalElement returns null, nothing is pushed. The matching end tag
                // then finds the list, not an Article, on top and adds nothing.
                if (externalElement != null)
                {
                    objectStack.push(externalElement) ;
                }
                return true ;
            }
            else if (objectStack.peek() instanceof InlineEmbeddableContent && "embed".equals(localName) && NAMESPACE_NTV_URI.equals(namespaceUri))
            {
                return true ;
            }
        }

        // Before the start tag is accepted this returns true; once started, unrecognised child
        // tags return false.
        return !started;
    }

    /**
     * Reads only ntv attributes, and the null checks let the first value of each name win. Only
     * the value "true" sets privacy and ad; a missing or other value, such as "1", leaves both
     * false. Without a non-empty id no group is built.
     */
    private InlineElement createInlineGroup(Attributes atts)
    {
        InlineElement result = null ;
        String id = null ;
        String caption = null ;
        String groupType = null ;
        String orientation = null ;
        String vendor = null ;
        Boolean privacyPolicyRequired = null ; 
        Boolean ad = null ;
        for (int i=0 ; i < atts.getLength() ;i++)
        {
            if (id == null && "id".equals(atts.getLocalName(i)) && NAMESPACE_NTV_URI.equals(atts.getURI(i)))
            {
                id = atts.getValue(i) ;
            }
            else if (caption == null && "name".equals(atts.getLocalName(i)) && NAMESPACE_NTV_URI.equals(atts.getURI(i)))
            {
                caption = atts.getValue(i) ;
            }
            else if (groupType == null && "grouptype".equals(atts.getLocalName(i)) && NAMESPACE_NTV_URI.equals(atts.getURI(i)))
            {
                groupType = atts.getValue(i) ;
            }
            else if (orientation == null && "orientation".equals(atts.getLocalName(i)) && NAMESPACE_NTV_URI.equals(atts.getURI(i)))
            {
                orientation = atts.getValue(i) ;
            }
            else if (privacyPolicyRequired == null && "privacy".equals(atts.getLocalName(i)) && NAMESPACE_NTV_URI.equals(atts.getURI(i)))
            {
                privacyPolicyRequired = "true".equals(atts.getValue(i)) ;
            }
            else if (ad == null && "ad".equals(atts.getLocalName(i)) && NAMESPACE_NTV_URI.equals(atts.getURI(i)))
            {
                ad = "true".equals(atts.getValue(i)) ;
            }
            else if (vendor == null && "vendor".equals(atts.getLocalName(i)) && NAMESPACE_NTV_URI.equals(atts.getURI(i)))
            {
                vendor = atts.getValue(i) ;
            }
        }
        if (StandardUtil.hasContent(id))
        {
            result = new InlineElement() ;
            result.setId(id) ;
            result.setTitle(caption) ;
            result.setGroupType(groupType) ;
            result.setOrientationByName(orientation) ;
            result.setVendor(vendor) ;
            result.setPrivacyPolicyRequired(privacyPolicyRequired != null && privacyPolicyRequired) ;
            result.setAdvertisement(ad != null && ad) ;
        }
        return result ;
    }

    
    /**
     * Returns null when the id is empty or the type does not resolve to a concrete content type
     * (null, UNSPECIFIED or NONE). The EMBEDDABLE type gets an InlineEmbeddableContent, so a
     * nested embed tag can fill in its code. Every other type becomes a plain ExternalContent of
     * that type.
     */
    private Article createExternalElement(Attributes atts)
    {
        ExternalContent result = null ;
        String id = null ;
        String linkUrl = null ;
        String contentType = null ;
        String vendor = null ;
        String orientation = null ;
        Boolean privacyPolicyRequired = null ; 
        for (int i=0 ; i < atts.getLength() ;i++)
        {
            if (id == null && "id".equals(atts.getLocalName(i)) && NAMESPACE_NTV_URI.equals(atts.getURI(i)))
            {
                id = atts.getValue(i) ;
            }
            else if (linkUrl == null && "url".equals(atts.getLocalName(i)) && NAMESPACE_NTV_URI.equals(atts.getURI(i)))
            {
                linkUrl = atts.getValue(i) ;
            }
            else if (contentType == null && "type".equals(atts.getLocalName(i)) && NAMESPACE_NTV_URI.equals(atts.getURI(i)))
            {
                contentType = atts.getValue(i) ;
            }
            else if (vendor == null && "vendor".equals(atts.getLocalName(i)) && NAMESPACE_NTV_URI.equals(atts.getURI(i)))
            {
                vendor = atts.getValue(i) ;
            }
            else if (orientation == null && "orientation".equals(atts.getLocalName(i)) && NAMESPACE_NTV_URI.equals(atts.getURI(i)))
            {
                orientation = atts.getValue(i) ;
            }
            else if (privacyPolicyRequired == null && "privacy".equals(atts.getLocalName(i)) && NAMESPACE_NTV_URI.equals(atts.getURI(i)))
            {
                privacyPolicyRequired = "true".equals(atts.getValue(i)) ;
            }
        }
        if (StandardUtil.hasContent(id))
        {
            ContentTypeEnum ctype = ContentTypeEnum.getByName(contentType) ;
            if (ctype != null && ctype != ContentTypeEnum.UNSPECIFIED && ctype != ContentTypeEnum.NONE)
            {
                if (ctype == ContentTypeEnum.EMBEDDABLE)
                {
                    result = new InlineEmbeddableContent() ;
                }
                else
                {
                    result = new ExternalContent(ctype) ;
                }
                result.setId(id) ;
                result.setLinkUrl(linkUrl) ;
                result.setOrientation(orientation) ;
                result.setPrivacyPolicyRequired(privacyPolicyRequired != null && privacyPolicyRequired) ;
                result.setVendor(vendor) ;
            }
        }
        return result ;
    }

    @Override
    protected void handleEndElement(String namespaceUri, String localName, String qualifiedName, String chardatas) throws SAXException
    {
        if (started && !objectStack.isEmpty())
        {
            if ((this.qualifiedTag != null && this.qualifiedTag.equals(qualifiedName)) ||
                (this.qualifiedTag == null && this.getHandledTagName().equals(localName) && NAMESPACE_NTV_URI.equals(namespaceUri)))
            {
                // Closing the handled tag publishes the list at the bottom of the stack as the
                // result.
                element = (List<InlineElement>) objectStack.firstElement() ;
            }
            else if (this.inlineGroup != null && "inlinegroup".equals(localName))
            {
                ((List<InlineElement>) objectStack.firstElement()).add(this.inlineGroup) ;
                // Clearing the field sends later articles back to the top-level list.
                this.inlineGroup = null ;
            }
            else if (objectStack.peek() instanceof InlineEmbeddableContent && "embed".equals(localName))
            {
                ((InlineEmbeddableContent) objectStack.peek()).setEmbedCode(chardatas);
            }
            else if (objectStack.peek() instanceof Article && "external".equals(localName))
            {
                // Popping the external element before handing it on leaves the list on top again;
                // elementHandlerCompleted then files it into the open group or the list.
                elementHandlerCompleted(objectStack.pop()); 
            }
        }
    }

    @Override
    protected void elementHandlerCompleted(Object completed)
    {
        // Articles from teaser handlers and from external tags both arrive here; other objects are
        // ignored. Outside a group, each article is wrapped with InlineElement.fromArticle before
        // it is appended.
        if (completed instanceof Article && !objectStack.isEmpty())
        {
            if (this.inlineGroup != null)
            {
                this.inlineGroup.addElement((Article) completed);
            }
            else
            {
                ((List<InlineElement>) objectStack.firstElement()).add(InlineElement.fromArticle((Article) completed));
            }
        }
    }

    /**
     * Compared with the end tag's local name when no qualified name was recorded.
     */
    public String getHandledTagName()
    {
        return "inlineelements";
    }
}
