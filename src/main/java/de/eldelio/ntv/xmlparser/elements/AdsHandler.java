/*
 * Parses an ads element in the NTV namespace into an AdDefinitions list of Advertisement objects
 * during SAX parsing. On the ads start tag it pushes an empty AdDefinitions onto objectStack and
 * remembers the qualified tag. Inner ad tags recognised by AdvertisementHandler are delegated to
 * one reused child handler through registerElementHandler. Each Advertisement passed back to
 * elementHandlerCompleted is appended to the AdDefinitions held as the first element of
 * objectStack, and the matching end tag publishes that object through getElement.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;
import de.eldelio.robotarms.util.StandardUtil;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AdsHandler extends ElementHandler<AdsHandler.AdDefinitions> {
	protected AdDefinitions element = null;
	protected boolean started = false;
	protected String qualifiedTag = null;
	
	private AdvertisementHandler bannerHandler = null;
	
	

	public AdsHandler(final String namespaceURI, String localName,
			String qualifiedName, Attributes atts, ElementAccess elementAccess) throws SAXException {
		super(elementAccess);
		init(namespaceURI, localName, qualifiedName, atts);
	}

	public static boolean handlesElement(final String namespaceURI, final String localName) {
		return ("ads".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespaceURI));
	}


	@Override
	public AdDefinitions getElement() {
		return this.element;
	}

	@Override
	protected void resetData() {
		this.element = null;
		this.started = false;
	}

	@Override
	protected boolean handleStartElement(final String namespaceURI,
			final String localName, final String qualifiedName, final Attributes attributes)
			throws SAXException {
		// The started flag lets only the first ads start tag create a container; a nested ads tag
		// fails the AdvertisementHandler test below and is ignored.
		if ( !this.started && getHandledTagName().equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespaceURI)) {
			this.started = true;
			if ( qualifiedName != null ) {
				this.qualifiedTag = qualifiedName;
			}
			this.objectStack.push(new AdDefinitions());
		} else if ( this.started && AdvertisementHandler.handlesElement(namespaceURI, localName) ) {
			// The child handler is created on the first ad tag and reset for each later one, so
			// every ad inside this element goes through the same instance.
			if ( this.bannerHandler == null ) {
				this.bannerHandler = new AdvertisementHandler(namespaceURI, localName, qualifiedName, attributes, this.elementAccess);
			} else {
				this.bannerHandler.reset(namespaceURI, localName, qualifiedName, attributes);
			}
			registerElementHandler(this.bannerHandler);
		}	
		
		return true;
	}

	@Override
	protected void handleEndElement(final String namespaceURI,
			final String localName, final String qualifiedName,
			final String characters) throws SAXException {
		
		
		// Comparing against the stored qualified name makes only this element's own end tag
		// publish the container; until then getElement returns null.
		if ( StandardUtil.hasContent(this.qualifiedTag) && this.qualifiedTag.equals(qualifiedName) ) {
			this.element = (AdDefinitions)this.objectStack.firstElement();
		}

	}

	@Override
	protected void elementHandlerCompleted(final Object element) {
		// Objects of any other type handed back are dropped without error.
		if ( element instanceof Advertisement ) {
			
			( (AdDefinitions)this.objectStack.firstElement() ).getDefinitions().add((Advertisement) element);
		}
	}

	public String getHandledTagName() {
		return "ads";
	}


	public static class AdDefinitions {
		private List<Advertisement> definitions = new ArrayList<Advertisement>();
		
		public List<Advertisement> getDefinitions() {
			return this.definitions;
		}
	}

}
