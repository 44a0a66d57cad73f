/*
 * Turns one NTV ad tag (adslot, articlead, nativead, interstitial or breaker) into an
 * Advertisement during SAX parsing. The first matching start tag calls buildBanner, which maps the
 * tag name to an ad type and copies recognised NTV-namespace attributes. The result is pushed onto
 * objectStack and the qualified tag is recorded. The matching end tag takes the first element of
 * objectStack as the finished element. resetData clears all three fields so the owning handler can
 * reuse the instance for the next ad.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;
import de.eldelio.robotarms.util.Tag;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handles inner ad- tags.
 * 
 */
public class AdvertisementHandler extends ElementHandler<Advertisement> {
	/**
	 * Log tag used when a numeric attribute fails to parse in buildBanner.
	 */
	public static final String TAG = Tag.of(AdvertisementHandler.class);
	private Advertisement element = null;
	protected boolean started = false;
	protected String qualifiedTag = null;
	
	
	
	
	public AdvertisementHandler(final String namespaceURI, String localName,
			String qualifiedName, Attributes atts, ElementAccess elementAccess) throws SAXException {
		super(elementAccess);
		init(namespaceURI, localName, qualifiedName, atts);
	}

	public static boolean handlesElement(final String namespaceURI, final String localName) {
		// Both the namespace and one of the five tag names must match, so an adslot tag in another
		// namespace is rejected.
		return (Constants.NAMESPACE_NTV_URI.equals(namespaceURI) && ( "adslot".equals(localName) || "articlead".equals(localName) || "nativead".equals(localName) || "interstitial".equals(localName) || "breaker".equals(localName) ) ) ;
	}


	@Override
	public Advertisement getElement() {
		return this.element;
	}

	@Override
	protected void resetData() {
		this.element = null;
		this.started = false;
		this.qualifiedTag = null;
	}


	@Override
	protected boolean handleStartElement(final String namespaceURI, final String localName, final String qualifiedName, final Attributes attributes) throws SAXException {
		// Once started, further matching start tags inside this ad are ignored, so a nested ad tag
		// cannot replace the Advertisement already pushed.
		if ( !this.started && handlesElement(namespaceURI, localName) ) {
			Advertisement adDefinition = buildBanner(localName, attributes);
			this.started = (adDefinition != null);
			if ( this.started ) {
				if ( qualifiedName != null ) {
					this.qualifiedTag = qualifiedName;
				}
				this.objectStack.push(adDefinition);
			}
		}
		
		return true;
	}

	@Override
	protected void handleEndElement(final String namespaceURI,
			final String localName, final String qualifiedName,
			final String characters) throws SAXException {
		
		// When no qualified name was recorded, the end tag is matched by namespace and local name
		// instead; for example, a breaker end tag in the NTV namespace completes the element.
		if ( this.started && !this.objectStack.isEmpty()) {
			if ( (this.qualifiedTag != null && this.qualifiedTag.equals(qualifiedName))
					|| (this.qualifiedTag == null && handlesElement(namespaceURI, localName) 
							&& Constants.NAMESPACE_NTV_URI.equals(namespaceURI) ) ) {
				this.element = (Advertisement)this.objectStack.firstElement();
			}
		}

	}

	@Override
	protected void elementHandlerCompleted(final Object element) {
		// not used
	}
	
	
	protected Advertisement buildBanner(final String localName, final Attributes attributes) {
		Advertisement adDefinition = new Advertisement();
		// Every name accepted by handlesElement has a case here, so the ad type is set whenever
		// this is reached from handleStartElement.
		switch( localName ) {
			case "adslot":
				adDefinition.setAdType(Advertisement.Type.BANNER);
				break;
			case "articlead":
				adDefinition.setAdType(Advertisement.Type.ARTICLE_AD);
				break;
			case "nativead":
				adDefinition.setAdType(Advertisement.Type.NATIVE_AD);
				break;
			case "interstitial":
				adDefinition.setAdType(Advertisement.Type.INTERSTITIAL);
				break;
			case "breaker":
				adDefinition.setAdType(Advertisement.Type.BREAKER);
				break;
		}
		
		// An attribute is applied only when its own namespace URI is the NTV namespace; unknown
		// names are skipped.
		for(int i = 0; i < attributes.getLength(); i++) {
			String name = attributes.getLocalName(i);
			// Both id and bannerid set the banner id, so when both are present the one later in
			// attribute order wins.
			if ( "id".equals(name) || "bannerid".equals(name) ) {
				if ( Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i))  ) {
					adDefinition.setBannerId(attributes.getValue(i));
				} 
			} else if ( "adzone".equals(name) ) {
				if ( Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i)) ) {
					adDefinition.setZone(attributes.getValue(i));
				}
			} else if ( "keywords".equals(name) ) {
				if ( Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i)) ) {
					adDefinition.addKeywords(attributes.getValue(i));
				}
			} else if ( "geo".equals(name) ) {
				if ( Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i)) ) {
					// Only the exact string true enables geo location; values such as TRUE or 1
					// give false.
					adDefinition.setGeoLocate("true".equals(attributes.getValue(i)));
				}
			} else if ( "name".equals(name) ) {
				if ( Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i)) ) {
					adDefinition.setSlotName(attributes.getValue(i));
				}
				
			} else if ( "adunit".equals(name) ) {
				if ( Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i)) ) {
					adDefinition.setUnitCode(attributes.getValue(i));
				}
			} else if ( "adposition".equals(name) ) {
				if ( Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i)) ) {
					try {
						// A non-numeric value such as top is logged and the position is not set
						// from this attribute, so one bad attribute does not abort building the
						// ad.
						adDefinition.setTargettingPosition(Integer.parseInt(attributes.getValue(i)));
					} catch(NumberFormatException nfex) {
						Log.e(TAG, "invalid ad position value: '" + attributes.getValue(i) + "'", nfex);
					}
				}
			} else if ( "interval".equals(name) ) {
				if ( Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i)) ) {
					// breaker interval
					try {
						// The interval value becomes the display rate; for example, interval="5"
						// gives a display rate of 5, while a bad value is only logged.
						adDefinition.setDisplayRate(Integer.parseInt(attributes.getValue(i)));
					} catch(NumberFormatException nfex) {
						Log.e(TAG, "invalid breaker interval: '" + attributes.getValue(i) + "'", nfex);
					}
				}
			} else if ( "listposition".equals(name) ) {
				if ( Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i)) ) {
					try {
						// A list position that does not parse is logged the same way and the
						// remaining attributes are still processed.
						adDefinition.setListPosition(Integer.parseInt(attributes.getValue(i)));
					} catch(NumberFormatException nfex) {
						Log.e(TAG, "invalid list position value: '" + attributes.getValue(i) + "'", nfex);
					}
				}
			} 
		}
		
		return adDefinition;
	}


}
