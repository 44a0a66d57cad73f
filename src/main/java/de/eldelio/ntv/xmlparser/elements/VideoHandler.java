/*
 * Parses a video teaser, choosing the article class from the category and content type. The root
 * object on objectStack receives the media length and size, stream and subtitle URLs chosen by
 * format, an optional preroll ad, and the teaser text. While the teaser field is open, nested
 * markup is copied into teaserText instead of being parsed. Elements not claimed here fall through
 * to ArticleTeaserHandler, as do completed child objects outside a closing element; an image
 * inside closing becomes a live article's closing image.
 */
package de.eldelio.ntv.xmlparser.elements;

import android.os.Build;

import de.codeelements.util.AndroidVersion;
import de.eldelio.ntv.appframe.ApplicationConfig;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.data.content.VideoAd;
import de.eldelio.ntv.data.content.VideoArticle;
import de.eldelio.ntv.data.content.VideoExternal;
import de.eldelio.ntv.data.content.VideoLiveArticle;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.robotarms.util.StandardUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class VideoHandler extends ArticleTeaserHandler<VideoArticle> {

	/**
	 * True between the start of the field named "teaser" and its end tag.
	 */
	private boolean fieldBodyActive = false;

	/**
	 * Holds the teaser as rebuilt markup: nested start tags are written bare, without their
	 * attributes, and each end tag appends its text and then its closing tag.
	 */
	StringBuffer teaserText = new StringBuffer();

	public VideoHandler(String uri, String localName, String qName, Attributes attrs, ElementAccess elementAccess)
			throws SAXException {
		super(uri, localName, qName, attrs, elementAccess);
	}

	@Override
	protected Article createElement(String category, ContentTypeEnum cte) {
		// The livestream category is checked before the content type, so a livestream always
		// yields a VideoLiveArticle.
		if ("livestream".equals(category)) {
			return new VideoLiveArticle(cte);
		} else if (cte == ContentTypeEnum.VIDEO_EXTERNAL) {
			return new VideoExternal();
		} else if (cte == ContentTypeEnum.VIDEO_360 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			// 360° videos are skipped below API 16
			return null;
		}
		return new VideoArticle(cte);
	}

	@Override
	protected void resetData() {
		super.resetData();
		teaserText = new StringBuffer();

		fieldBodyActive = false;
	}

	@Override
	protected boolean handleStartElement(String uri, String localName, String qName, Attributes attrs)
			throws SAXException {
		boolean handled = false;
		if (started) {
			// Inside the teaser field every start tag, whatever its namespace, is copied and
			// counted as handled, so super never sees it.
			if (fieldBodyActive) {
				teaserText.append("<").append(localName).append(">");
				handled = true;
			} else {
				if (Constants.NAMESPACE_NTV_URI.equals(uri)) {
					if ("field".equals(localName)) {
						// currentFieldName is set for every field, but only the teaser field is
						// claimed here; other fields go on to super.
						currentFieldName = getFieldName(attrs);
						if ("teaser".equals(currentFieldName)) {
							fieldBodyActive = true;
							handled = true;
						}
					} else if ("videodata".equals(localName)) {
						for (int i = 0; i < attrs.getLength(); i++) {
							String key = attrs.getLocalName(i);
							if (Constants.NAMESPACE_NTV_URI.equals(attrs.getURI(i))) {
								String value = attrs.getValue(attrs.getQName(i));
								if ("length".equals(key)) {
									((VideoArticle) objectStack.firstElement()).setMediaLength(value);
									handled = true;
								} else if ("size".equals(key)) {
									((VideoArticle) objectStack.firstElement()).setMediaSize(value);
									handled = true;
								}
							}
						}
					} else if ("videourl".equals(localName) || "videosubtitle".equals(localName)) {
						setVideoUrls(attrs);
						handled = true;
					} else if ("preroll".equals(localName)) {
						handlePreRoll(attrs);
						handled = true;
					} else if ("closing".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(uri)) {
						handled = true;
					}
				}
			}
		}
		// The short-circuit calls super only when nothing above claimed the element.
		handled = handled || super.handleStartElement(uri, localName, qName, attrs);
		return handled;
	}

	private void handlePreRoll(Attributes attrs) {
		String format = null;
		String url = null;
		String contentForm = null;
		String prefix = null;
		String category = null;
		String tags = null;
		for (int i = 0; i < attrs.getLength(); i++) {
			String key = attrs.getLocalName(i);
			if (Constants.NAMESPACE_NTV_URI.equals(attrs.getURI(i))) {
				String value = attrs.getValue(i);
				// Each attribute keeps its first NTV-namespace value; later duplicates are
				// skipped.
				if (format == null && "format".equals(key)) {
					format = value;
				} else if (url == null && "url".equals(key)) {
					url = value;
				} else if (tags == null && "tags".equals(key)) {
					tags = value;
				} else if (prefix == null && "prefix".equals(key)) {
					prefix = value;
				} else if (category == null && "category".equals(key)) {
					category = value;
				} else if (contentForm == null && "contentForm".equals(key)) {
					contentForm = value;
				}
			}
		}
		// A preroll is set only for the "zenvotor" format with a url attribute. Without a
		// contentForm it defaults to SHORT, and prefix counts only when exactly "true".
		if (isSupportedPreRollFormat(format) && url != null) {
			// The configured override URL, when not empty, replaces the element's url, and the
			// configured preroll URL fills in when the element's url is empty; with no override
			// and url "u", the ad gets "u".
			ApplicationConfig applicationConfig = NtvApplication.getCurrentApplication().getApplicationConfig();
			((VideoArticle) objectStack.firstElement()).setPreRoll(new VideoAd(
					StandardUtil.noEmpty(applicationConfig.getPreRollOverrideUrl(), StandardUtil.noEmpty(url, applicationConfig.getPreRollUrl())), category, tags,
					StandardUtil.noEmpty(contentForm, VideoAd.ContentForm.SHORT.getName()), "true".equals(prefix))
			);
		}
	}

	private boolean isSupportedPreRollFormat(String format) {
		return "zenvotor".equals(format);
	}

	private void setVideoUrls(Attributes attrs) {
		String format = null;
		String url = null;
		for (int i = 0; i < attrs.getLength(); i++) {
			String key = attrs.getLocalName(i);
			if (Constants.NAMESPACE_NTV_URI.equals(attrs.getURI(i))) {
				String value = attrs.getValue(attrs.getQName(i));
				if ("format".equals(key)) {
					format = value;
				} else if ("url".equals(key)) {
					url = value;
				}
			}
		}
		// Unlike handlePreRoll, format and url here take the last matching attribute.
		VideoArticle video = (VideoArticle) objectStack.firstElement();
		// && binds tighter than ||: a DASH URL on API 19 or later always sets the adaptive URL,
		// while an HLS URL sets it only if none is set yet. On API 21, hls then dash ends with the
		// dash URL; dash first makes hls be skipped; below API 19 a dash entry matches no branch
		// and is dropped.
		if (AndroidVersion.isAtLeast(19) && "android-dash".equals(format) ||
				"android-hls".equals(format) && StandardUtil.isEmpty(video.getAdaptiveStreamUrl())) {
			video.setAdaptiveStreamUrl(url);
		} else if ("android".equals(format)) {
			video.setHighQualityUrl(url);
		} else if ("android_hd".equals(format)) {
			video.setHdQualityUrl(url);
		} else if ("android_med".equals(format)) {
			video.setMediumQualityUrl(url);
		} else if ("android_edge".equals(format)) {
			video.setLowQualityUrl(url);
		} else if ("web3t6".equals(format)) {
			video.setPreviewTeaserUrl(url);
		} else if ("vtt".equals(format) && NtvApplication.getCurrentApplication().getApplicationConfig().isVideoSubtitlesEnabled()) {
			video.setSubtitleUrl(url);
		}
	}

	@Override
	protected void handleEndElement(String uri, String localName, String qName, String text) throws SAXException {
		if (fieldBodyActive) {
			// The end of the field itself leaves teaser mode and stores the collected text as the
			// article's short copy; end tags of nested elements are written into teaserText
			// instead.
			if (("field").equals(localName)) {
				teaserText.append(text);
				fieldBodyActive = false;
				((VideoArticle) objectStack.firstElement()).setShortCopy(teaserText.toString());
			} else {
				teaserText.append(text);
				teaserText.append("</").append(localName).append(">");
			}
		} else {
			// Outside the teaser field, end tags go to ArticleTeaserHandler.
			super.handleEndElement(uri, localName, qName, text);
		}
	}

	@Override
	protected void elementHandlerCompleted(Object object) {
		// An object completed while closing is the innermost open element is dropped unless it is
		// an Image and the root is a VideoLiveArticle.
		if ("closing".equals(elementStack.peek())) {
			Object root = objectStack.firstElement();
			if (object instanceof Image && root instanceof VideoLiveArticle) {
				((VideoLiveArticle) root).setClosingImage((Image) object);
			}
		} else {
			super.elementHandlerCompleted(object);
		}
	}

}
