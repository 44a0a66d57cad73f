/*
 * Builds a MatchAd from a match_ads element that has no namespace, along with its mark, icon and
 * section children. handleStart creates the MatchAd on the opening tag and then fills it in place
 * from each child's attributes. handleText, when match_ads ends, hands that object to buildResult.
 * Children are refused unless a MatchAd sits at the bottom of the objects stack.
 */
package app.content;

import android.graphics.Color;

import app.content2.ContentHandlerEnvironment;
import app.util2.CommonUtils;
import app.xml.base.RootHandler;
import de.eldelio.ntv.data.sport.ad.MatchAd;
import de.eldelio.ntv.data.sport.ad.MatchAdSection;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MatchAdHandler extends RootHandler {

	private MatchAd currentMatchAd = null;
	
	public MatchAdHandler(ContentHandlerEnvironment context, String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super(context);
		dispatchStart(uri, localName, qName, attributes);
	}

	public static boolean isMatchAdTag(String uri, String localName) {
		return ("match_ads".equals(localName) && CommonUtils.isEmpty(uri));
	}

	@Override
	protected void handleResult(Object result) {
		// no complex objects here
	}

	@Override
	protected void handleText(String uri, String localName, String qName,
			String content) {
		// The result is set only when match_ads closes, so buildResult returns null while the
		// element is still open.
		if ("match_ads".equals(localName) && ! this.objects.isEmpty()) {
			if (this.objects.firstElement() instanceof MatchAd) {
				this.currentMatchAd = (MatchAd) this.objects.firstElement();
			}
		}
	}

	@Override
	protected boolean handleStart(String uri, String localName, String qName,
			Attributes attributes) {
		if (isMatchAdTag(uri, localName)) {
			this.objects.push(new MatchAd());
			return true;
		} else if (this.objects.isEmpty() || ! (this.objects.firstElement() instanceof MatchAd)) {
			return false;
		} else if ("mark".equals(localName)) {
			// Boolean.parseBoolean gives true only for "true", ignoring case; any other show value
			// sets false.
			for (int idx = 0; idx < attributes.getLength(); ++idx) {
				if ("show".equals(attributes.getLocalName(idx))) {
					((MatchAd) this.objects.firstElement()).setShowAdMark(Boolean.parseBoolean(attributes.getValue(idx)));
				} else if ("label".equals(attributes.getLocalName(idx))) {
					((MatchAd) this.objects.firstElement()).setAdMark(attributes.getValue(idx));
				}
			}
		} else if ("icon".equals(localName)) {
			for (int idx = 0; idx < attributes.getLength(); ++idx) {
				if ("show".equals(attributes.getLocalName(idx))) {
					((MatchAd) this.objects.firstElement()).setShowIcon(Boolean.parseBoolean(attributes.getValue(idx)));
				} else if ("iconURL".equals(attributes.getLocalName(idx))) {
					((MatchAd) this.objects.firstElement()).setIconUrl(attributes.getValue(idx));
				} else if ("targetURL".equals(attributes.getLocalName(idx))) {
					((MatchAd) this.objects.firstElement()).setIconClickUrl(attributes.getValue(idx));
				}
			}
		} else if ("section_1".equals(localName) || "section_2".equals(localName) ||
				"section_3".equals(localName)) {
			final int sectionNumber;
			if ("section_1".equals(localName)) {
				sectionNumber = 0;
			} else if ("section_2".equals(localName)) {
				sectionNumber = 1;
			} else {
				sectionNumber = 2;
			}
			// The section is attached before its attributes are read, so it is stored even when
			// none of them match.
			MatchAdSection sec = new MatchAdSection();
			((MatchAd) this.objects.firstElement()).setAdSection(sectionNumber, sec);
			for (int idx = 0; idx < attributes.getLength(); ++idx) {
				if ("border".equals(attributes.getLocalName(idx))) {
					sec.setBorder(Boolean.parseBoolean(attributes.getValue(idx)));
				} else if ("color".equals(attributes.getLocalName(idx))) {
					String value = attributes.getValue(idx);
					if (CommonUtils.hasText(value)) {
						try {
							// Colors longer than five characters get a leading '#' so that bare
							// hex parses: "FF8800" becomes "#FF8800", while "#FF8800" is left as
							// it is.
							if (value.length() > 5 && value.charAt(0) != '#') {
								value = "#"+value;
							}
							sec.setAccentColor(Color.parseColor(value));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					}
				} else if ("label".equals(attributes.getLocalName(idx))) {
					sec.setLabel(attributes.getValue(idx));
				} else if ("targetURL".equals(attributes.getLocalName(idx))) {
					sec.setTargetUrl(attributes.getValue(idx));
				}
			}
		} else {
			return false;
		}
		return true;
	}

	@Override
	protected void clearState() {
		this.currentMatchAd = null;
	}

	@Override
	public MatchAd buildResult() {
		return this.currentMatchAd;
	}
}
