/*
 * Reads audio items into an AudioArticle. The NTV field named teaser, including bare tags for its
 * nested elements, becomes the short copy. Media length and size come from videodata, and stream
 * URLs come from audiourl elements. Events this class does not consume are passed to
 * ArticleTeaserHandler, which also opens and closes the item.
 */
package de.eldelio.ntv.xmlparser.elements;

import android.os.Build;

import de.codeelements.util.AndroidVersion;
import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.content.AudioArticle;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.robotarms.util.StandardUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AudioHandler extends ArticleTeaserHandler<AudioArticle> {

	/**
	 * Collects the teaser field as text with rebuilt tags until the field ends.
	 */
	private StringBuffer teaserText = new StringBuffer();
	/**
	 * Separate flag for the teaser field. It hides the base class's fieldBodyActive, which keeps
	 * tracking the body field on its own.
	 */
	private boolean fieldBodyActive = false;

	public AudioHandler(final String uri, final String localName, final String name,
		final Attributes atts, final ElementAccess elementAccess) throws SAXException {
		super(uri, localName, name, atts, elementAccess);
	}

	@Override
	protected Article createElement(final String elementName, final ContentTypeEnum contentType) {
		// Always an AudioArticle for the given content type, whatever the element name.
		return new AudioArticle(contentType);
	}
	
	@Override
	protected void resetData() {
		super.resetData();
		teaserText = new StringBuffer();
		fieldBodyActive = false;
	}

	@Override
	protected boolean handleStartElement(final String uri, final String localName, final String name,
			final Attributes atts) throws SAXException {
		boolean useElement = false;
		if (started) {
			// Wir sind im Artikel
			if (fieldBodyActive) {
				// Wir sind im teaser-Feld des article
				useElement = true;
				// Nested tags in the teaser are rebuilt as bare opening tags without attributes;
				// their text and closing tags are added in handleEndElement.
				teaserText.append("<").append(localName).append(">");
			} else {
				if (!Constants.NAMESPACE_NTV_URI.equals(uri)) {
					// Relevant sind nur Elemente im NTV-Namespace
					useElement = false;
				} else if ("field".equals(localName)) {
					// Mögliches Teasertext-Feld erkannt
					currentFieldName = getFieldName(atts);
					// Other field names are not consumed here, so the base class reads the field
					// again and may enter its own body mode.
					if ("teaser".equals(currentFieldName)) {
						// "teaser" Feld gefunden
						fieldBodyActive = true;
						useElement = true;
					}
				} else if ("videodata".equals(localName)) {
					// Consumed only if at least one NTV length or size attribute is present;
					// otherwise the element goes on to the base class.
					useElement = false;
					for (int i = 0, count = atts.getLength(); i < count; i++) {
						String aName = atts.getLocalName(i);
						if (!Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
							continue;
						}

						String value = atts.getValue(atts.getQName(i));
						if ("length".equals(aName)) {
							((AudioArticle) objectStack.firstElement()).setMediaLength(value);
						} else if ("size".equals(aName)) {
							((AudioArticle) objectStack.firstElement()).setMediaSize(value);
						} else {
							continue;
						}
						useElement = true;
					}
				} else if ("audiourl".equals(localName)) {
					useElement = true;
					setAudioUrl(atts);
				}
			}
		}
		return useElement || super.handleStartElement(uri, localName, name, atts);
	}

	private void setAudioUrl(Attributes atts) {
		String format = null;
		String url = null;
		for (int i = 0, count = atts.getLength(); i < count; i++) {
			String aName = atts.getLocalName(i);
			if (!Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
				continue;
			}
			String value = atts.getValue(atts.getQName(i));
			if ("format".equals(aName)) {
				format = value;
			} else if ("url".equals(aName)) {
				url = value;
			}
		}
		AudioArticle article = (AudioArticle) objectStack.firstElement();
		// HLS is taken only on Lollipop or newer and only while no adaptive URL is set, so the
		// first HLS entry wins. Each mp4-audio or mp3 entry calls its setter again. Other formats,
		// and HLS that is not taken, are ignored.
		if (AndroidVersion.isAtLeast(Build.VERSION_CODES.LOLLIPOP) && "android-hls".equals(format) && StandardUtil.isEmpty(article.getAdaptiveStreamUrl())) {
			article.setAdaptiveStreamUrl(url);
		} else if ("mp4-audio".equals(format)) {
			article.setHighQualityUrl(url);
		} else if ("mp3".equals(format)) {
			article.setFallbackUrl(url);
		}
	}

	@Override
	protected void handleEndElement(String uri, String localName, String name, String contentText)
			throws SAXException {

		// While the teaser flag is set, every end event adds its text. The field end also stores
		// the whole text as short copy.
		if (fieldBodyActive) {
			// Wir sind noch im teaser-Feld des Artikels
			if ("field".equals(localName)) {
				// Wir tauchen aus einem field-Block auf
				teaserText.append(contentText);
				fieldBodyActive = false;
				((AudioArticle) objectStack.firstElement()).setShortCopy(teaserText.toString());
			} else {
				teaserText.append(contentText);
				teaserText.append("</").append(localName).append(">");
			}
		} else {
			// Wir sind außerhalb des body des article, müssen aber noch den
			// Artikel beenden
			super.handleEndElement(uri, localName, name, contentText);
		}
	}

}
