/*
 * Builds an ImageGalleryArticle on top of the article handler. Inside an article, each image or
 * thumbnail whose innermost enclosing name is "relation" is parsed by one reused ImageHandler and
 * added to the gallery. All other tags and results take the inherited path.
 */
package app.content;

import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.data.content.ImageGalleryArticle;

import app.content2.ContentHandlerEnvironment;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/*
 * Handler für Bildergalerien: Bilder innerhalb eines "relation" Tags
 * werden der Galerie hinzugefügt.
 */
public class ImageGalleryHandler extends ArticleHandler {
	
	private static String RELATION_TAG = "relation";

	private ImageHandler imageHandler = null;

	public ImageGalleryHandler(ContentHandlerEnvironment ctx, String nsURI, String localName, String qName, Attributes attrs) throws SAXException {
		super(ctx, nsURI, localName, qName, attrs);
	}
	
	@Override
	protected void handleResult(Object result) {
		// While the innermost name is relation, results that are not an Image are dropped and do
		// not reach the superclass.
		if ((names.peek()).equals(RELATION_TAG)) {
			if (result instanceof Image) {
				Image image = (Image)result;
				ImageGalleryArticle imageGallery =  (ImageGalleryArticle) objects.firstElement();
				imageGallery.addImage(image);
			} 
		} else {
			super.handleResult(result);
		}
	}

	@Override
	protected void handleText(
			String nsURI, 
			String localName, 
			String qName, 
			String chars
			) { 
		super.handleText(nsURI, localName, qName, chars);
	}

	@Override
	protected boolean handleStart(String nsURI, String localName, String qName, Attributes attrs) throws SAXException {
		if (inArticle) {
			// A relation start only records its name attribute in fieldName and does not reach
			// super.handleStart.
			if (RELATION_TAG.equals(localName)) {
				fieldName = findNameAttr(attrs);
				return true;
			} else if (ImageHandler.isImageTag(localName) && (names.peek()).equals(RELATION_TAG)) {
				if (imageHandler != null) {
					imageHandler.restart(nsURI, localName, qName, attrs);
				} else {
					imageHandler = new ImageHandler(context, nsURI, localName, qName, attrs);
				}
				setChild(imageHandler);
				return true;
			}
		}
		// The superclass's return value is discarded; this method always returns true.
		super.handleStart(nsURI, localName, qName, attrs);
		return true;
	}

	/**
	 * Always returns an ImageGalleryArticle, whatever the tag or kind, which is the type the cast
	 * in handleResult expects.
	 */
	@Override
	protected Article newArticle(String localName, ContentTypeEnum articleKind) {
		return new ImageGalleryArticle();
	}
}
