package app.content;

import de.eldelio.ntv.data.content.ContentItem;
import de.eldelio.ntv.data.content.MediaChapter;

import app.aspect.NtvNamespaces;
import app.content2.ContentHandlerEnvironment;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads a chapter mark of an audio, an article element of content type media chapter: its
 * timecode attribute and its headline field as the title.
 */
public class MediaChapterHandler extends ArticleHandler
{
	// no initializers: the super constructor already hands the opening element to handleStart
	private MediaChapter chapter;
	private MediaChapter result;
	private String chapterTagName;
	private String chapterField;

	public MediaChapterHandler(ContentHandlerEnvironment context, String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super(context, uri, localName, qName, attributes);
	}

	@Override
	protected boolean handleStart(String uri, String localName, String qName, Attributes attributes)
	{
		if (chapter == null)
		{
			if (isArticleElement(uri, localName))
			{
				chapter = new MediaChapter();
				chapter.setTimecode(attributes.getValue(NtvNamespaces.namespaceV1_0, "timecode"));
				chapterTagName = qName;
			}
		}
		else if ("field".equals(localName))
		{
			chapterField = findNameAttr(attributes);
		}
		return true;
	}

	@Override
	protected void handleText(String uri, String localName, String qName, String text)
	{
		if (chapter == null)
			return;
		if (qName.equals(chapterTagName))
			result = chapter;
		else if ("field".equals(localName) && "headline".equals(chapterField))
			chapter.setTitle(text);
	}

	@Override
	protected void handleResult(Object child)
	{
	}

	@Override
	protected void clearState()
	{
		super.clearState();
		chapter = null;
		result = null;
		chapterTagName = null;
		chapterField = null;
	}

	@Override
	public ContentItem buildResult()
	{
		return result;
	}
}
