/*
 * Turns a banner element in the version 1.0 namespace into a LegacyBanner, and can drop it when
 * its format differs from the requested one. handleStart reads the first matching start tag's
 * attributes and pushes the banner onto the shared objects stack. handleText, on that same
 * element, takes the banner as the result and applies the format filter. buildResult returns
 * whatever survived, so it is null when no banner was read or its format was rejected; clearState
 * resets the handler for reuse.
 */
package app.content;

import app.aspect.NtvNamespaces;
import app.content2.ContentHandlerEnvironment;
import logging.Logger;
import app.xml.base.RootHandler;
import de.eldelio.ntv.data.ads.LegacyBanner;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LegacyBannerHandler extends RootHandler {

	private LegacyBanner currentBanner = null;
	
	protected boolean inBanner = false;
	protected String bannerQName = null;
	
	/**
	 * When null, banners of any format are accepted.
	 */
	private final String requiredFormat;
	
	public LegacyBannerHandler(ContentHandlerEnvironment context, String uri, String localName, String qName, Attributes attributes,
			String requiredFormat) throws SAXException {
		super(context);
		this.requiredFormat = requiredFormat;
		dispatchStart(uri, localName, qName, attributes);
	}

	@Override
	protected void handleResult(Object result) {
		// no complex objects in banner handler
	}

	@Override
	protected void handleText(String uri, String localName, String qName,
			String content) {
		if (this.inBanner && ! this.objects.isEmpty()) {
			// The closing check uses the recorded qualified name when there is one, and otherwise
			// falls back to the element name and namespace that handleStart used.
			if ((this.bannerQName != null && this.bannerQName.equals(qName)) || 
					(this.bannerQName == null && this.getElementName().equals(localName) && NtvNamespaces.namespaceV1_0.equals(uri))) {
				this.currentBanner = (LegacyBanner) this.objects.firstElement();
				// Example: with a required format "wide" and a banner format "tall", the banner is
				// dropped, but a banner whose format is android_intern is kept whatever format is
				// required.
				if (this.requiredFormat != null && ! this.requiredFormat.equals(this.currentBanner.getFormat())) {
					if (! "android_intern".equals(this.currentBanner.getFormat())) {
						this.currentBanner = null; //wrong format, discard banner
					}
				}
			}
		}
	}

	@Override
	protected boolean handleStart(String uri, String localName, String qName,
			Attributes attributes) {
		// The inBanner guard means only the first matching banner element is parsed; later ones
		// are ignored until clearState runs.
		if (! this.inBanner && this.getElementName().equals(localName) && NtvNamespaces.namespaceV1_0.equals(uri)) {
			LegacyBanner b = parseBanner(attributes);
            this.inBanner = b != null;
            if (this.inBanner) {
            	if (qName != null) {
            		this.bannerQName = qName;
            	}
            	this.objects.push(b);
            }
		}
		return true;
	}

	@Override
	protected void clearState() {
		this.currentBanner = null;
		this.inBanner = false;
	}

	/**
	 * An attribute is read only if it is in the version 1.0 namespace; attributes in other
	 * namespaces and unknown names are skipped.
	 */
	protected LegacyBanner parseBanner(Attributes attrs) {
		final LegacyBanner result = new LegacyBanner();
		String localName;
		for (int idx = 0; idx < attrs.getLength(); ++idx) {
			localName = attrs.getLocalName(idx);
			if ("format".equals(localName)) {
				if (! NtvNamespaces.namespaceV1_0.equals(attrs.getURI(idx))) {
					continue;
				}
				result.setFormat(attrs.getValue(idx));
			} else if ("bannerid".equals(localName)) {
				if (! NtvNamespaces.namespaceV1_0.equals(attrs.getURI(idx))) {
					continue;
				}
				result.setBannerId(attrs.getValue(idx));
			} else if ("zone".equals(localName)) {
				if (! NtvNamespaces.namespaceV1_0.equals(attrs.getURI(idx))) {
					continue;
				}
				result.setZone(attrs.getValue(idx));
			} else if ("geo".equals(localName)) { 
				if (! NtvNamespaces.namespaceV1_0.equals(attrs.getURI(idx))) {
					continue;
				}
				// Only the exact value "true" turns geo location on; "TRUE" or "1" leave it false.
				result.setGeoLocate("true".equals(attrs.getValue(idx)));
			} else if ("google-ad-unit".equals(localName)) {
				if (! NtvNamespaces.namespaceV1_0.equals(attrs.getURI(idx))) {
					continue;
				}
				result.setUnitCode(attrs.getValue(idx));
			} else if ("google-ad-position".equals(localName)) {
				if (! NtvNamespaces.namespaceV1_0.equals(attrs.getURI(idx))) {
					continue;
				}
				// A non-numeric position is logged and left unset, so it does not stop the rest of
				// the banner from being parsed.
				try {
					int pos = Integer.parseInt(attrs.getValue(idx));
					result.setTargettingPosition(pos);
				} catch (NumberFormatException e) {
					Logger.d("banner", "invalid ad position value: '"+attrs.getValue(idx)+"'", e);
				}
			} else if ("listposition".equals(localName)) {
				if (! NtvNamespaces.namespaceV1_0.equals(attrs.getURI(idx))) {
					continue;
				}
				try {
					int pos = Integer.parseInt(attrs.getValue(idx));
					result.setListPosition(pos);
				} catch (NumberFormatException e) {
					Logger.d("banner", "invalid list position value: '"+attrs.getValue(idx)+"'", e);
				}
			}
		}

		return result;
	}

	@Override
	public LegacyBanner buildResult() {
		return this.currentBanner;
	}
	
	/**
	 * Both the start check and the end check use this name, so a subclass that overrides it
	 * changes which element is matched.
	 */
	public String getElementName() {
		return "banner";
	}
}
