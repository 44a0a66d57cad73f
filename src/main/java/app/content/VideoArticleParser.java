/*
 * Extends the article handler with video-specific parsing. Inside an article it captures a teaser
 * field as markup text, reads video length and size, picks video and subtitle URLs by format,
 * builds a preroll ad and routes images inside a closing element to live articles. Anything it
 * does not claim goes on to ArticleHandler. newArticle picks the concrete article class, and
 * teaser capture spans handleStart and handleText through openTeaser and teaserText until
 * clearState resets both.
 */
package app.content;

import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.data.content.VideoAd;
import de.eldelio.ntv.data.content.VideoArticle;
import de.eldelio.ntv.data.content.VideoExternal;
import de.eldelio.ntv.data.content.VideoLiveArticle;

import app.content2.ContentHandlerEnvironment;
import app.util2.CommonUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import static app.aspect.NtvNamespaces.namespaceV1_0;

public class VideoArticleParser extends ArticleHandler {

	/**
	 * True from the start of a field element named teaser until the next end of an element called
	 * field.
	 */
	private boolean openTeaser = false;
	private static final String elementClosing = "closing";
	private static final String attributePrerollFormat = "format";
	private static final String attributePrerollUrl = "url";
	private static final String attributePrerollTags = "tags";
	private static final String attributePrerollPrefix = "prefix";
	private static final String attributePrerollCategory = "category";
	private static final String attributePrerollContentForm = "contentForm";
	private static final String prerollFormatSmarclipValue = "zenvotor";

	private static final String elementPreroll = "preroll";
	private static final String elementVideodata= "videodata";
	private static final String elementVideourl= "videourl";
	private static final String elementVideoSubtitle = "videosubtitle";
	private static final String attributeLength = "length";
	private static final String attributeSize = "size";
	private static final String attributeFormat = "format";
	private static final String attributeUrl = "url";
	
	/**
	 * When this is empty, parseVideoUrl accepts every format; otherwise it accepts only URLs whose
	 * format equals it.
	 */
	private final String platformFormat = context.getVideoFormat();
	
	public VideoArticleParser(final ContentHandlerEnvironment context, final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException {
		super(context, uri, localName, qName, attributes);
	}

	@Override
	protected void handleResult(final Object object){

		// The top of the names stack tells whether the result arrived inside a closing element;
		// there only an Image for a VideoLiveArticle is used and every other result is dropped.
		final Object elementName = super.names.peek();

		if(elementClosing.equals(elementName)){
			// we are in <closing>...</closing>

			final Object vh = objects.firstElement();
			if (object instanceof Image && vh instanceof VideoLiveArticle) {
				((VideoLiveArticle)vh).setClosingImage((Image) object);
			}
		}
		else {
			super.handleResult(object);
		}
	}


	@Override
	protected void handleText(final String rawNamespaceUri, final String fieldName, final String qName, final String currentText) {
		// During teaser capture each nested end appends its text plus a rebuilt end tag; the end
		// of any element named field appends the last text and stores the whole buffer as the
		// teaser.
		if (openTeaser) {
			if("field".equals(fieldName)){
				teaserText.append(currentText);
				openTeaser = false;
				final VideoArticle ta = (VideoArticle)objects.firstElement();
				ta.setTeaser(teaserText.toString());
				return;
			}

			// append to text for teaser
			teaserText.append(currentText);
			teaserText.append("</");
			teaserText.append(fieldName);
			teaserText.append(">");
		}
		else {
			super.handleText(rawNamespaceUri, fieldName, qName, currentText);
		}
	}

	/**
	 * Collects the teaser markup; it is replaced only by clearState, so it is not emptied between
	 * teaser fields of the same article.
	 */
	StringBuffer teaserText = new StringBuffer();

	@Override
	protected boolean handleStart(final String rawNamespaceUri, final String elementName, final String qName, final Attributes attributes) throws SAXException {
		// false means ArticleHandler.handleStart also sees the element; the method returns true if
		// either side handled it.
		boolean expected = false;

		if(inArticle){
			if(openTeaser) {
				// append to text for teaser
				teaserText.append("<");
				// Nested tags are rebuilt without their attributes, so <b class="x"> enters the
				// teaser as <b>.
				teaserText.append(elementName);
				teaserText.append(">");
				expected = true;
			}
			else if(!namespaceV1_0.equals(rawNamespaceUri)){
				expected = false;
			}
			else if("field".equals(elementName)){
				fieldName = findNameAttr(attributes); //field name setzen
				if(!"teaser".equals(fieldName)){
					expected = false;
				} else{
					openTeaser = true;
					expected = true;
				}

			}
			else if (elementVideodata.equals(elementName)) {
				// videodata counts as handled only if it carries a v1.0 length or size attribute;
				// otherwise the superclass sees it as well.
				expected = false;
				// set length and size of the video
				for (int i = 0; i < attributes.getLength(); i++) {
					final String name = attributes.getLocalName(i);
					if (!namespaceV1_0.equals(attributes.getURI(i))) {
						continue;
					}

					final String value = attributes.getValue(attributes.getQName(i));
					if (attributeLength.equals(name)) {
						((VideoArticle)objects.firstElement()).setVideoLength(value);
						expected = true;
					}
					else if (attributeSize.equals(name)) {
						((VideoArticle)objects.firstElement()).setVideoSize(value);
						expected = true;
					}
				}
			}
			else if (elementVideourl.equals(elementName) || elementVideoSubtitle.equals(elementName)) {
				// videourl and videosubtitle share parsing; the format attribute alone decides
				// which field receives the URL.
				expected = true;
				parseVideoUrl(attributes);
			}
			else if(elementPreroll.equals(elementName)){
				expected = true;
				parsePreroll(attributes);
			}
			else if(elementClosing.equals(elementName) && namespaceV1_0.equals(rawNamespaceUri)){
				expected = true;
			}

		}
		return expected || super.handleStart(rawNamespaceUri, elementName, qName, attributes);
	}
	
	@Override
	protected void clearState() {
		super.clearState();
		
		openTeaser = false;
		teaserText = new StringBuffer();
	}

	/**
	 * For each preroll attribute the first v1.0 occurrence wins. An ad is only set for the
	 * zenvotor format with a url attribute.
	 */
	private void parsePreroll(final Attributes attributes) {
		String optFormat = null;
		String optPrefix = null;
		String optCategory = null;
		String optTags = null;
		String optUrl = null;
		String optContentForm = null;
		for (int i = 0; i < attributes.getLength(); i++) {
			final String name = attributes.getLocalName(i);
			if (!namespaceV1_0.equals(attributes.getURI(i))) {
				continue;
			}

			final String value = attributes.getValue(i);

			if (optFormat == null && attributePrerollFormat.equals(name)) {
				optFormat = value;
			}
			else if (optUrl == null && attributePrerollUrl.equals(name)) {
				optUrl = value;
			}
			else if (optTags == null && attributePrerollTags.equals(name)) {
				optTags = value;
			}
			else if (optPrefix == null && attributePrerollPrefix.equals(name)) {
				optPrefix = value;
			}
			else if (optCategory == null && attributePrerollCategory.equals(name)) {
				optCategory = value;
			}
			else if (optContentForm == null && attributePrerollContentForm.equals(name)) {
				optContentForm = value;
			}
		}

		if (isZenvotor(optFormat) && optUrl != null) {
			final VideoArticle ta = (VideoArticle)objects.firstElement();
			// The nested orDefault calls rank the context's override URL first, then the url
			// attribute, then the context's preroll URL; the content form defaults to SHORT, and
			// prefix is true only for exactly "true".
			ta.setVideoAd(new VideoAd(CommonUtils.orDefault(context.getPreRollOverrideUrl(),
					CommonUtils.orDefault(optUrl, context.getPreRollUrl())),
					optCategory, optTags,
					CommonUtils.orDefault(optContentForm, VideoAd.ContentForm.SHORT.getName()),
					"true".equals(optPrefix)));
		}
	}

	private void parseVideoUrl(final Attributes attributes) {
		// No first-wins guard here, so repeated format or url attributes take their last value.
		String optFormat = null;
		String optUrl = null;
		for (int i = 0; i < attributes.getLength(); i++) {
			final String name = attributes.getLocalName(i);
			if (!namespaceV1_0.equals(attributes.getURI(i))) {
				continue;
			}

			final String value = attributes.getValue(attributes.getQName(i));
			if (attributeFormat.equals(name)) {
				optFormat = value;
			}
			else if (attributeUrl.equals(name)) {
				optUrl = value;
			}
		}

		if (CommonUtils.isEmpty(platformFormat) || platformFormat.equals(optFormat)) {
			final VideoArticle ta = (VideoArticle)objects.firstElement();
			// A dash URL always sets the streaming URL, while hls sets it only if none exists yet,
			// so dash wins in either order: hls then dash ends with dash, and dash then hls keeps
			// dash.
			if ("android-dash".equals(optFormat)
					|| ("android-hls".equals(optFormat) && CommonUtils.isEmpty(ta.getStreamingUrl()))) {
				ta.setStreamingUrl(optUrl);
			}
			else if ("android".equals(optFormat)) {
				ta.setVideoUrl(optUrl);
			}
			else if ("android_hd".equals(optFormat)) {
				ta.setHdVideoUrl(optUrl);
			}
			else if ("android_med".equals(optFormat)) {
				ta.setMediumVideoUrl(optUrl);
			}
			else if ("android_edge".equals(optFormat)) {
				ta.setEdgeVideoUrl(optUrl);
			}
			else if ("web3t6".equals(optFormat)) {
				ta.setWebVideoUrl(optUrl);
			}
			else if ("vtt".equals(optFormat) && context.isVideoSubtitlesEnabled()) {
				// Subtitle URLs are taken only when the context enables video subtitles.
				ta.setSubtitleUrl(optUrl);
			}
		}
	}

	private boolean isZenvotor(final String optFormat) {
		return prerollFormatSmarclipValue.equals(optFormat);
	}

	@Override
	protected Article newArticle(final String name, final ContentTypeEnum type) {
		// The name is checked before the type, so a livestream element becomes a VideoLiveArticle
		// even if its type is VIDEO_EXTERNAL.
		if("livestream".equals(name)) {
			return new VideoLiveArticle();
		}
		else if (type == ContentTypeEnum.VIDEO_EXTERNAL) {
			return new VideoExternal();
		}
		return new VideoArticle(type);
	}
}
