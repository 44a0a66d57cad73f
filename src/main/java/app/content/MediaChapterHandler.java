package app.content;

import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.data.content.MediaChapter;

import app.content2.ContentHandlerEnvironment;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Article handler for the chapters of a media item, article elements of content type
 * media chapter.
 */
public class MediaChapterHandler extends ArticleHandler
{
	public MediaChapterHandler(ContentHandlerEnvironment context, String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super(context, uri, localName, qName, attributes);
	}

	@Override
	protected Article newArticle(String localName, ContentTypeEnum contentType)
	{
		return new MediaChapter();
	}
}
