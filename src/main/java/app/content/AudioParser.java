package app.content;

import de.eldelio.ntv.data.content.AudioArticle;
import de.eldelio.ntv.data.content.ContentItem;

import app.aspect.NtvNamespaces;
import app.content2.ContentHandlerEnvironment;
import app.content2.MediaRelationCollector;
import app.util2.CommonUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Article handler for audio articles. On top of the base handling it reads the media length and
 * size of "videodata" and the stream URLs of "audiourl" elements by format: android-hls (the
 * first one) for adaptive streaming, mp4-audio for high quality and mp3 as fallback. With a forced
 * audio format in the environment, URLs of other formats are skipped. Each "relation" element
 * becomes a media relation of the article: the chapter marks and articles inside it.
 */
public class AudioParser extends ArticleHandler
{
	// no initializers: the super constructor already hands the opening element to handleStart
	private MediaRelationCollector relations;
	private boolean inRelation;

	public AudioParser(ContentHandlerEnvironment context, String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super(context, uri, localName, qName, attributes);
	}

	@Override
	protected boolean handleStart(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if (inRelation && isArticleElement(uri, localName))
		{
			setChild(ArticleHandler.create(context, uri, localName, qName, attributes));
			return true;
		}
		if (inArticle && !inBody && NtvNamespaces.namespaceV1_0.equals(uri) && objects.firstElement() instanceof AudioArticle)
		{
			if ("relation".equals(localName))
			{
				if (relations == null)
					relations = new MediaRelationCollector();
				relations.startRelation();
				inRelation = true;
				return true;
			}
			AudioArticle article = (AudioArticle) objects.firstElement();
			if ("videodata".equals(localName))
			{
				String length = attributes.getValue(NtvNamespaces.namespaceV1_0, "length");
				String size = attributes.getValue(NtvNamespaces.namespaceV1_0, "size");
				if (length != null)
					article.setMediaLength(length);
				if (size != null)
					article.setMediaSize(size);
				return true;
			}
			if ("audiourl".equals(localName))
			{
				setAudioUrl(article, attributes.getValue(NtvNamespaces.namespaceV1_0, "format"), attributes.getValue(NtvNamespaces.namespaceV1_0, "url"));
				return true;
			}
		}
		return super.handleStart(uri, localName, qName, attributes);
	}

	@Override
	protected void handleResult(Object child)
	{
		if (inRelation && child instanceof ContentItem)
			relations.addSectionItem((ContentItem) child);
		else
			super.handleResult(child);
	}

	@Override
	protected void handleText(String uri, String localName, String qName, String text)
	{
		if (inRelation && "relation".equals(localName))
		{
			relations.flushPendingRelation();
			inRelation = false;
			return;
		}
		super.handleText(uri, localName, qName, text);
		if (article instanceof AudioArticle && relations != null)
			((AudioArticle) article).setMediaRelations(relations.getRelationsView());
	}

	@Override
	protected void clearState()
	{
		super.clearState();
		relations = null;
		inRelation = false;
	}

	private void setAudioUrl(AudioArticle article, String format, String url)
	{
		String forcedFormat = context.getForcedAudioMediaFormat();
		if (!CommonUtils.isEmpty(forcedFormat) && !forcedFormat.equals(format))
			return;
		if ("android-hls".equals(format) && CommonUtils.isEmpty(article.getAdaptiveStreamUrl()))
			article.setAdaptiveStreamUrl(url);
		else if ("mp4-audio".equals(format))
			article.setHighQualityUrl(url);
		else if ("mp3".equals(format))
			article.setFallbackUrl(url);
	}
}
