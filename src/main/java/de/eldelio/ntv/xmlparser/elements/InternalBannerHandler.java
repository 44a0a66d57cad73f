/*
 * Builds a VideoBanner from an ntv internalbanner tag whose ntv type is video or pridenex, and
 * returns it through getElement once the matching end tag is read. The banner is the first entry
 * of objectStack. The child tags videourl, clickurl and preroll write into it directly. Pixel tags
 * go to a reused PixelHandler, whose Pixel results are added back in elementHandlerCompleted. A
 * banner of any other type is never started, so its child tags are answered with true and nothing
 * is recorded.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.appframe.ApplicationConfig;
import de.eldelio.ntv.appframe.NtvApplication;
import static de.eldelio.ntv.common.Constants.NAMESPACE_NTV_URI;
import de.eldelio.ntv.data.ads.VideoBanner;
import de.eldelio.ntv.data.content.SectionItem;
import de.eldelio.ntv.data.content.VideoAd;
import de.eldelio.ntv.data.tracking.Pixel;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;
import de.eldelio.robotarms.util.StandardUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Implementiert einen Handler fuer das Tag <internalbanner>.
 * 
 */
public class InternalBannerHandler extends ElementHandler<SectionItem> {

	/**
	 * Only set when buildBanner returned a banner, so every child branch can take the first stack
	 * entry to be a VideoBanner.
	 */
	private boolean started = false;

	private SectionItem element = null;

	private String qualifiedTag = null;

	/**
	 * Created on the first pixel tag and reset for each later one, so one instance serves all
	 * pixels of the banner.
	 */
	private PixelHandler pixelHandler = null;

	public InternalBannerHandler(String namespaceUri, String localName, String qualifiedName, Attributes atts,
			ElementAccess elementAccess) throws SAXException {
		super(elementAccess);
		init(namespaceUri, localName, qualifiedName, atts);
	}

	/**
	 * @param namespaceUri
	 * @param localName
	 * @return true, wenn das Handlerobjekt das zu verarbeitende Tag behandelt, sonst false
	 */
	public static boolean handlesElement(String namespaceUri, String localName) {
		return "internalbanner".equals(localName) && NAMESPACE_NTV_URI.equals(namespaceUri);
	}

	/**
	 * @see de.eldelio.ntv.xmlparser.ElementHandler#getElement()
	 */
	@Override
	public SectionItem getElement() {
		return element;
	}

	/**
	 * @see de.eldelio.ntv.xmlparser.ElementHandler#resetData()
	 */
	@Override
	protected void resetData() {
		started = false;
		qualifiedTag = null;
		element = null;
	}

	/**
	 * @see de.eldelio.ntv.xmlparser.ElementHandler#handleStartElement(java.lang.String,
	 *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	protected boolean handleStartElement(String namespaceUri, String localName, String qualifiedName, Attributes atts)
			throws SAXException {
		// A matching tag with an unsupported type still returns true but leaves started false.
		if (!started && handlesElement(namespaceUri, localName)) {
			VideoBanner banner = buildBanner(atts);
			started = banner != null;
			if (started) {
				if (qualifiedName != null) {
					this.qualifiedTag = qualifiedName;
				}
				objectStack.push(banner);
			}
			return true;
		} else if (started && !objectStack.isEmpty()) {
			if ("videourl".equals(localName) && NAMESPACE_NTV_URI.equals(namespaceUri)) {
				handleVideoUrl(atts);
			} else if ("clickurl".equals(localName) && NAMESPACE_NTV_URI.equals(namespaceUri)) {
				// A clickurl without an ntv url attribute sets the click target to null.
				String url = getUrl(atts);
				((VideoBanner) objectStack.firstElement()).setClickTargetUrl(url);
			} else if (localName.equals("pixel")) {
				if (pixelHandler == null) {
					pixelHandler = new PixelHandler(namespaceUri, localName, qualifiedName, atts, elementAccess);
				} else {
					pixelHandler.reset(namespaceUri, localName, qualifiedName, atts);
				}
				registerElementHandler(pixelHandler);
			} else if ("preroll".equals(localName)) {
				// The preroll tag is accepted only when handlePreRoll sets an ad.
				return handlePreRoll(atts);
			} else {
				// Unknown child tags return false.
				return false;
			}
			return true;
		} else {
			return !started;
		}
	}

	/**
	 * Reads only ntv attributes, first occurrence wins. Returns false, and sets no ad, unless the
	 * format is pridenex and a url is present.
	 */
	private boolean handlePreRoll(Attributes atts) {
		String prerollFormat = null;
		String prerollUrl = null;
		String prefix = null;
		String category = null;
		String tags = null;
		String contentType = null;

		for (int i = 0; i < atts.getLength(); i++) {
			final String localName = atts.getLocalName(i);
			if (NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
				String value = atts.getValue(i);
				if (prerollFormat == null && "format".equals(localName)) {
					prerollFormat = value;
				} else if (prerollUrl == null && "url".equals(localName)) {
					prerollUrl = value;
				} else if (tags == null && "tags".equals(localName)) {
					tags = value;
				} else if (prefix == null && "prefix".equals(localName)) {
					prefix = value;
				} else if (category == null && "category".equals(localName)) {
					category = value;
				} else if (contentType == null && "contentForm".equals(localName)) {
					contentType = value;
				}
			}
		}
		if (isSupportedPreRollFormat(prerollFormat) && prerollUrl != null) {
			// The video ad URL is combined through nested noEmpty calls, with the configured
			// override URL outermost, then the attribute URL, then the configured default. A
			// missing contentForm falls back to the SHORT content form name, and only
			// prefix="true" sets the flag.
			ApplicationConfig ac = NtvApplication.getCurrentApplication().getApplicationConfig();
			((VideoBanner) objectStack.firstElement()).setVideoAd(new VideoAd(
					StandardUtil.noEmpty(ac.getPreRollOverrideUrl(), StandardUtil.noEmpty(prerollUrl, ac.getPreRollUrl())), category,
					tags, StandardUtil.noEmpty(contentType, VideoAd.ContentForm.SHORT.getName()), "true".equals(prefix)));
			return true;
		}
		return false;
	}

	private boolean isSupportedPreRollFormat(String prerollFormat) {
		return "pridenex".equals(prerollFormat);
	}

	/**
	 * Returns the first ntv url value, or null when atts is null or has none.
	 */
	private String getUrl(Attributes atts) {
		if (atts != null) {
			for (int i = 0; i < atts.getLength(); i++) {
				if ("url".equals(atts.getLocalName(i)) && NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
					return atts.getValue(i);
				}
			}
		}
		return null;
	}

	/**
	 * Quality "low" and "high" pick those slots; any other or missing quality fills the medium
	 * slot. A pridenex format hands the whole attribute set to handlePreRoll and stops the loop. A
	 * url listed before that format is therefore still stored as a video url, while one listed
	 * after it is not.
	 */
	private void handleVideoUrl(Attributes atts) {
		if (atts != null) {
			String url = null;
			String quality = null;
			for (int i = 0; i < atts.getLength(); i++) {
				if ("format".equals(atts.getLocalName(i)) && NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
					// a pridenex format marks this url as a preroll
					if ("pridenex".equals(atts.getValue(i))) {
						handlePreRoll(atts);
						break;
					}
				} else if ("url".equals(atts.getLocalName(i)) && NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
					url = atts.getValue(i);
				} else if ("quality".equals(atts.getLocalName(i)) && NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
					quality = atts.getValue(i);
				}
			}
			if (url != null) {
				VideoBanner banner = (VideoBanner) objectStack.firstElement();
				if ("low".equals(quality)) {
					banner.setLowResVideoUrl(url);
				} else if ("high".equals(quality)) {
					banner.setHighResVideoUrl(url);
				} else {
					banner.setMedResVideoUrl(url);
				}
			}
		}
	}

	/**
	 * Returns null unless an ntv type attribute is "video" or "pridenex". After a match, further
	 * type attributes are ignored. Unparsable autoplay values are printed and skipped, and the
	 * banner is still built.
	 */
	private VideoBanner buildBanner(Attributes atts) {
		if (atts != null) {
			// The banner is filled while scanning and only returned if a qualifying type was
			// found.
			VideoBanner banner = new VideoBanner();
			boolean videoBanner = false;
			for (int i = 0; i < atts.getLength(); i++) {
				if (!videoBanner && "type".equals(atts.getLocalName(i)) && NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
					// A non-matching type, such as "image", leaves the flag false, so a later type
					// attribute is still checked.
					videoBanner = "video".equals(atts.getValue(i)) || "pridenex".equals(atts.getValue(i));
				} else if ("autoplayvisibility".equals(atts.getLocalName(i))
						&& NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
					try {
						banner.setAutoPlayMinimumVisibility(Double.parseDouble(StandardUtil.noNull(atts.getValue(i))));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if ("autoplaydelay".equals(atts.getLocalName(i)) && NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
					try {
						banner.setAutoPlayDelay(Long.parseLong(atts.getValue(i)));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
			if (videoBanner) {
				return banner;
			}
		}
		return null;
	}

	/**
	 * @see de.eldelio.ntv.xmlparser.ElementHandler#handleEndElement(java.lang.String,
	 *      java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	protected void handleEndElement(String namespaceUri, String localName, String qualifiedName, String chardatas)
			throws SAXException {
		if (started && !objectStack.isEmpty()) {
			if ((qualifiedTag != null && qualifiedTag.equals(qualifiedName)) ||
					// funktional überprüfen, daß tag des startelements mit dem
					// des
					// endelements übereinstimmt!
					(qualifiedTag == null && handlesElement(namespaceUri, localName))) {
				// Matches by qualified name when one was recorded, otherwise by local name and
				// namespace; the banner is published only here.
				element = (VideoBanner) objectStack.firstElement();
			}
		}
	}

	/**
	 * @see de.eldelio.ntv.xmlparser.ElementHandler#elementHandlerCompleted(java.lang.Object)
	 */
	@Override
	protected void elementHandlerCompleted(Object completed) {
		// Pixels from the registered PixelHandler are attached to the banner as tracking pixels; a
		// pixel arriving with an empty stack is dropped.
		if (completed instanceof Pixel) {
			Pixel pixel = (Pixel) completed;
			if (!objectStack.isEmpty()) {
				((VideoBanner) objectStack.firstElement()).addTrackingPixel(pixel);
			}
		}
	}
}
