/*
 * Extends article teaser parsing so the created article is an ImageGalleryArticle. Images found
 * inside "relation" elements are collected into the gallery, and everything else is passed to
 * ArticleTeaserHandler.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.data.content.ImageGalleryArticle;
import de.eldelio.ntv.xmlparser.ElementAccess;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ImageGalleryArticleHandler extends ArticleTeaserHandler<ImageGalleryArticle> {
	
	private static String TAG_RELATION = "relation";
	private ImageHandler imageHandler = null;
	
	public ImageGalleryArticleHandler(String namespaceURI, String localName,
			String qName, Attributes atts, ElementAccess elementAccess)
			throws SAXException {
		super(namespaceURI, localName, qName, atts, elementAccess);
	}
	
	@Override
	protected Article createElement(String namespaceURI, ContentTypeEnum ctype) {
		return new ImageGalleryArticle();
	}

	@Override
	protected boolean handleStartElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		// ok records whether this class handled the element; if not, the superclass handles it.
		// Its result is ignored and true is always returned.
		boolean ok = false;
		if (started) {
			if (TAG_RELATION.equals(localName)) {
				currentFieldName = getFieldName(atts);
				ok = true;
			} else if (ImageHandler.handles(localName) && elementStack.peek().equals(TAG_RELATION)) {
				if (imageHandler == null) {
					imageHandler = new ImageHandler(namespaceURI, localName, qName, atts, elementAccess);
				} else {
					imageHandler.reset(namespaceURI, localName, qName, atts);
				}
				registerElementHandler(imageHandler);
				ok = true;
			}
		}
		if (!ok) {
			super.handleStartElement(namespaceURI, localName, qName, atts);
		}
		return true;
	}
	

	@Override
	protected void handleEndElement(String namespaceURI, String localName,
			String qName, String bodyText) throws SAXException {
		super.handleEndElement(namespaceURI, localName, qName, bodyText);
	}
	
	@Override
	protected void elementHandlerCompleted(Object obj) {
		// While "relation" is on top of elementStack, completed Images go to the gallery at the
		// bottom of objectStack and other objects are dropped. Outside a relation, the superclass
		// decides.
		if (elementStack.peek().equals(TAG_RELATION)) {
			if (obj instanceof Image) {
				((ImageGalleryArticle)objectStack.firstElement()).addImage((Image)obj);
			}
		} else {
			super.elementHandlerCompleted(obj);
		}
	}

}
