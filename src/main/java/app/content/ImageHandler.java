/*
 * Parses an image element in v1.0 or v1.3, or a v1.3 thumbnail, into an Image. The start tag's
 * attributes create the Image and push it onto objects. Nested field elements then set its caption
 * or credits, and crop elements add cropped URLs. The Image becomes the result once the tag with
 * the same qName ends. Without a url attribute, no Image is pushed for that tag.
 */
package app.content;

import de.eldelio.ntv.data.content.Image;

import app.aspect.NtvNamespaces;
import app.content2.ContentHandlerEnvironment;
import app.util2.CommonUtils;
import app.xml.base.RootHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Zuständig für die "image" und "thumbnail" Tags. 
 */
public class ImageHandler extends RootHandler {

	private Image image = null;
	/**
	 * Name of the currently open field element; set at its start and cleared once its text has
	 * been applied.
	 */
	private String fieldName;
	private boolean inImage = false;
	private String imageTagName = null;

	public ImageHandler(ContentHandlerEnvironment ctx, String nsURI, String localName, String qName, Attributes attrs) throws SAXException {
		super(ctx);
		dispatchStart(nsURI, localName, qName, attrs);
	}

	/**
	 * Uses the first format and first url attribute in any namespace. The crop is recorded, keyed
	 * by the format value, only when both exist.
	 */
	private void applyCrop(Attributes attrs)
	{
		String aspectRatio = null;
		String location = null;
		for (int i=0; i < attrs.getLength();i++)
		{
			String attrName = attrs.getLocalName(i);
			if(aspectRatio == null && "format".equals(attrName))
			{
				aspectRatio = attrs.getValue(i);
				continue;
			}
			if(location == null && "url".equals(attrName))
			{
				location = attrs.getValue(i);
				continue;
			}
		} 
		
		if (aspectRatio != null && location != null) {
			Object obj = objects.firstElement();
			if (obj instanceof Image) {
				Image image = (Image)obj;
				image.addCroppedImageUrl(aspectRatio, location);
			}
		}
	}
	
	
	private Image parseImage(Attributes attrs)
	{
		Image image = null;
		String baseUrl = null, imageFileName = null, location  = null, widthString  = null, heightString  = null, typeString = null;
		
		for (int i = 0; i < attrs.getLength(); i++)
		{
			String attrName = attrs.getLocalName(i);
			// Attributes outside the v1.0 namespace are skipped, and for each name the first
			// occurrence wins.
			if(!NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
				continue;
			
			if(baseUrl == null && "baseurl".equals(attrName))
			{
				baseUrl = attrs.getValue(i);
				continue;
			}
			if(imageFileName == null && "filename".equals(attrName))
			{
				imageFileName = attrs.getValue(i);
				continue;
			}
			if(location == null && "url".equals(attrName))
			{
				location = attrs.getValue(i);
				continue;
			}
			if(heightString == null && "height".equals(attrName))
			{
				heightString = attrs.getValue(i);
				continue;
			}
			if(widthString == null && "width".equals(attrName))
			{
				widthString = attrs.getValue(i);
				continue;
			}
			if(typeString == null && "type".equals(attrName))
			{
				typeString = attrs.getValue(i);
				continue;
			}
			

		}
		if(location != null)
		{
			image = new Image();
			// The image is static when type is "static" in any letter case, or when baseurl or
			// filename is missing or empty.
			image.setStatic(("static".equalsIgnoreCase(typeString) || 
					 CommonUtils.isEmpty(baseUrl) || 
					 CommonUtils.isEmpty(imageFileName)));
			image.setBaseUrl(baseUrl);
			image.setImageURL(location);
			image.setFileName(imageFileName);
			try 
			{
				// A missing or non-numeric size becomes -1: a null width turns into "", which
				// fails to parse, while "640" gives 640.
				image.setWidth(Integer.parseInt(CommonUtils.nullToEmpty(widthString)));
			}
			catch (NumberFormatException e) 
			{
				image.setWidth(-1); 
			}
			try 
			{
				image.setHeight(Integer.parseInt(CommonUtils.nullToEmpty(heightString)));
			}
			catch (NumberFormatException e) 
			{
				image.setHeight(-1);
			}

		}
		
		return image;
	}

	/**
	 * Matches by local name only; handleStart still checks the namespace, so a tag that passes
	 * this test may produce no Image.
	 */
	public static boolean isImageTag(String localName) {
		return "image".equals(localName) || "thumbnail".equals(localName);
	}

	@Override
	protected void handleResult(Object result) {
		// do nothing
	}

	@Override
	protected void handleText(String nsURI, String localName, String qName, String chars) { 
		if (inImage) {
			Object obj = objects.firstElement();
			if (obj instanceof Image) {
				Image image = (Image)obj;
				// Field text is applied without a namespace check and only for caption and
				// credits. The name is then reset so later text cannot reuse it.
				if ("field".equals(localName)) {
					if ("caption".equals(fieldName)) {
						image.setCaption(chars);
					} else if ("credits".equals(fieldName)) {
						image.setCredits(chars);
					}
					fieldName = null;
				} else if (this.imageTagName.equals(qName)){
					this.image = image;
				}
			}
		}
	}

	@Override
	protected boolean handleStart(String nsURI, String localName, String qName, Attributes attrs) { 
		if (!inImage) {
			if (("image".equals(localName) && (NtvNamespaces.namespaceV1_0.equals(nsURI) || NtvNamespaces.namespaceV1_3.equals(nsURI))) ||
				("thumbnail".equals(localName) && NtvNamespaces.namespaceV1_3.equals(nsURI))) {
				Image image = parseImage(attrs);
				inImage = image != null;
				if (inImage) { 
					objects.push(image);
					this.imageTagName = qName;
				}
			}
		} else {
			if ("field".equals(localName) && NtvNamespaces.namespaceV1_0.equals(nsURI)) {
				this.fieldName = readFieldName(attrs);
			} else if("crop".equals(localName) && (NtvNamespaces.namespaceV1_3.equals(nsURI) || NtvNamespaces.namespaceV1_0.equals(nsURI))){
				applyCrop(attrs);
				return true;
			}
		}
		return true; 
	}

	@Override
	protected void clearState() {
		image = null;
		fieldName = null;
		inImage = false;
		imageTagName = null;
	}

	@Override
	public Image buildResult() {
		return image;
	}
	
	/**
	 * Any name attribute counts, regardless of namespace; the first one wins, otherwise the result
	 * is null.
	 */
	protected String readFieldName(Attributes attrs) {
		String name = null;
		for (int i = 0; i < attrs.getLength(); i++) {
			if ("name".equals(attrs.getLocalName(i))) {
				name = attrs.getValue(i);
				break;
			}
		}
		return name;
	}
}
