/*
 * Builds a Relations object from an ntv "relations" element. Its start tag pushes a fresh
 * Relations onto objectStack. Each nested ntv "relation" element sets currentFieldName from its
 * ntv "name" attribute. Article and external teaser elements inside are passed to sub-handlers,
 * and the objects those produce come back through elementHandlerCompleted, which files them by
 * type and current field name. The root's end tag copies the Relations from the bottom of the
 * stack into element, which getElement then returns.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.content.AudioArticle;
import de.eldelio.ntv.data.content.AuthorBox;
import de.eldelio.ntv.data.content.ImageGalleryArticle;
import de.eldelio.ntv.data.content.SectionItem;
import de.eldelio.ntv.data.content.Teaser;
import de.eldelio.ntv.data.content.TextArticle;
import de.eldelio.ntv.data.content.VideoArticle;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RelationsHandler extends ElementHandler<RelationsHandler.Relations> {

	/**
	 * Stays null until the root end tag is seen, so getElement returns null while the element is
	 * still being parsed.
	 */
	private Relations element = null;
	protected boolean started = false;
	/**
	 * Qualified name of the root start tag, used to recognise its end tag; it stays null when the
	 * parser supplies no qualified name, and then the end tag is matched by local name and
	 * namespace instead.
	 */
	protected String qualifiedTag = null;
	/**
	 * Value of the ntv "name" attribute of the enclosing relation element; it selects where
	 * completed objects go and is cleared at that relation's end tag.
	 */
	private String currentFieldName = null;
	
	/**
	 * Created on the first external teaser and reset for each later one, so one instance serves
	 * the whole element.
	 */
	private ExternalTeaserHandler externalTeaserHandler = null;
	
	/**
	 * The lists start empty rather than null, so a relations element without matching children
	 * still yields iterable lists; single-value slots stay null when absent, and a later value
	 * replaces an earlier one.
	 */
	public static class Relations {
		public List<TextArticle> textRelations = new ArrayList<TextArticle>();
		public List<VideoArticle> videoRelations = new ArrayList<VideoArticle>();
		public List<ImageGalleryArticle> galleryRelations = new ArrayList<ImageGalleryArticle>();
		public List<Teaser> cooperationTeasers = new ArrayList<Teaser>();
		public AuthorBox authorRelation = null;
		public AudioArticle audioRelation = null;
		public Article topRelation = null;
	}

	public RelationsHandler(String namespaceURI, String localName, String qName, Attributes atts, ElementAccess elementAccess) throws SAXException {
    	super(elementAccess);
    	init(namespaceURI, localName, qName, atts);
    }
    
    public static boolean handlesElement(String namespaceURI, String localName, Attributes atts) {
		return "relations".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespaceURI);
	}
    
    @Override public Relations getElement() {
    	return element;	
    }
	
	@Override protected void resetData() {
		this.element = null;
		this.started = false;
	}
    
    @Override protected boolean handleStartElement(String nameSpaceURI, String localName, String qualifiedTag, Attributes atts) throws SAXException {
    	// The started guard lets only the first relations element open the object; a second one
    	// inside it is not treated as a new root.
    	if (!started && handlesElement(nameSpaceURI, localName, atts)) {
    		if (qualifiedTag != null) {
    			this.qualifiedTag = qualifiedTag;   			
    		}
    		// This becomes the first element of objectStack, which getRelationsFromStack reads
    		// back.
    		objectStack.push(new Relations());
    		started = true;

    		return true;
    	}
    	else if (started) {
    		if ("relation".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(nameSpaceURI)) {
    			this.currentFieldName = getRelationType(atts);
    			// The return value reports whether the relation carried an ntv "name" attribute.
    			return (this.currentFieldName != null);
    		}
    		else if (ArticleTeaserHandler.handlesElement(nameSpaceURI, localName)) {
    			registerElementHandler(ArticleTeaserHandler.createHandler(nameSpaceURI, localName, qualifiedTag, atts, elementAccess));
    			return true;
    		}
    		else if (ExternalTeaserHandler.handlesElement(nameSpaceURI, localName)) {
        		if (this.externalTeaserHandler == null) {
        			this.externalTeaserHandler = new ExternalTeaserHandler(nameSpaceURI, localName, qualifiedTag, atts, elementAccess);
        		} else {
        			this.externalTeaserHandler.reset(nameSpaceURI, localName, qualifiedTag, atts);
        		}
        		registerElementHandler(this.externalTeaserHandler);
    			return true;
      		}
    	}
    	// Reached for elements no branch claimed: true before the root has started, false for
    	// unrecognised elements inside it.
    	return !started; // Ignore content before the starting element

    }

	/**
	 * Returns the value of the first attribute whose local name is "name" in the ntv namespace,
	 * looked up by its qualified name, or null if there is none.
	 */
	protected String getRelationType(Attributes atts) {
		for (int i=0; i<atts.getLength(); i++) {
    		if ("name".equals(atts.getLocalName(i)) && Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
    			return atts.getValue(atts.getQName(i));
    		}
    	}
		return null;
	}

	@Override protected void handleEndElement(String nameSpaceURI, String localName, String qualifiedTag, String data) throws SAXException {
    	if (started && !objectStack.isEmpty()) {
	    	// The recorded qualified tag is preferred; without one, the local name is compared
	    	// with getHandledTagName plus the ntv namespace.
	    	if ((this.qualifiedTag != null && this.qualifiedTag.equals(qualifiedTag)) || 
	    			(this.qualifiedTag == null && getHandledTagName().equals(localName) && Constants.NAMESPACE_NTV_URI.equals(nameSpaceURI))) {
	    		this.element = getRelationsFromStack();
	    	}
	    	else if ("relation".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(nameSpaceURI)) {
	    		// After this, objects arriving before the next relation reach only the branches
	    		// that ignore the field name, such as AuthorBox or AudioArticle.
	    		this.currentFieldName = null;
	    	}
    	}
    }

	/**
	 * The first matching branch wins, so order matters. For example, a TextArticle arriving under
	 * "videos" matches neither the text nor the video branch and matches no later branch either,
	 * so it is dropped. Objects that are not SectionItems are ignored.
	 */
	@Override protected void elementHandlerCompleted(Object contentObject) {
		if (contentObject instanceof SectionItem) {
			if (contentObject instanceof TextArticle && "meldungen".equals(currentFieldName)) {
				getRelationsFromStack().textRelations.add((TextArticle) contentObject);
			}
			else if (contentObject instanceof VideoArticle && "videos".equals(currentFieldName)) {
				getRelationsFromStack().videoRelations.add((VideoArticle) contentObject);
			}
			else if (contentObject instanceof ImageGalleryArticle && "bilderserien".equals(currentFieldName)) {
				getRelationsFromStack().galleryRelations.add((ImageGalleryArticle) contentObject);
			}
			else if (contentObject instanceof AuthorBox) {
				getRelationsFromStack().authorRelation = (AuthorBox) contentObject;
			}			
			else if ("teaser".equals(currentFieldName)) {
				if (contentObject instanceof Teaser) {
					// Only teasers whose layout is TEASER are kept; teasers with other layouts are
					// discarded.
					if (Teaser.TeaserLayout.TEASER.equals(((Teaser) contentObject).getLayout())) {
						getRelationsFromStack().cooperationTeasers.add((Teaser) contentObject);						
					}
				}
			}
			else if ("article-top-relation".equals(currentFieldName)) {
				// Any SectionItem not claimed by an earlier branch becomes the top relation here,
				// replacing a previous one.
				getRelationsFromStack().topRelation = (Article) contentObject;
			}
			else if (contentObject instanceof AudioArticle) {
				getRelationsFromStack().audioRelation = (AudioArticle) contentObject;
			}
		}
	}

	/**
	 * The bottom of the stack is the Relations pushed at the root start tag, even while
	 * sub-handlers are active.
	 */
	private Relations getRelationsFromStack() {
		return (Relations) objectStack.firstElement();
	}  
	
    public String getHandledTagName() {
		return "relations";
	}
}
