/*
 * Fills an ArticleMetaData from a v1.0 meta element. The element's attributes are read at its
 * start. Nested article elements go to ArticleHandler children, whose results are stored by type.
 * A relation's name is remembered until the relation closes, so an Article counts as the top
 * relation only inside "article-top-relation". The data becomes the result at the meta element's
 * closing, and clearState resets every field so the instance can be reused.
 */
package app.content;

import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.content.AudioArticle;
import de.eldelio.ntv.data.content.AuthorBox;

import app.aspect.NtvNamespaces;
import app.content2.ContentHandlerEnvironment;
import app.xml.base.RootHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the "meta" element in the head of a text article: its affiliate, privacy, source,
 * category and newsletter attributes, and its article children, an author box, an audio version
 * of the article and, inside a relation named "article-top-relation", the top related article.
 */
public class ArticleMetaHandler extends RootHandler
{
	public static class ArticleMetaData
	{
		public String affiliate;
		public boolean privacy;
		public String source;
		public String category;
		public String newsletter;
		public AuthorBox authorBox;
		public AudioArticle audioArticle;
		public Article topRelation;
	}

	private ArticleMetaData data = null;
	private ArticleMetaData result = null;
	private String tagName = null;
	private String relationName = null;

	public ArticleMetaHandler(ContentHandlerEnvironment context, String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super(context);
		dispatchStart(uri, localName, qName, attributes);
	}

	public static boolean isMetaStart(String uri, String localName, Attributes attributes)
	{
		return "meta".equals(localName) && NtvNamespaces.namespaceV1_0.equals(uri);
	}

	@Override
	protected boolean handleStart(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if (data == null)
		{
			if (isMetaStart(uri, localName, attributes))
			{
				data = new ArticleMetaData();
				data.affiliate = attributes.getValue(NtvNamespaces.namespaceV1_0, "affiliate");
				// Only the exact value "true" sets privacy; a missing value or "TRUE" gives false.
				data.privacy = "true".equals(attributes.getValue(NtvNamespaces.namespaceV1_0, "privacy"));
				data.source = attributes.getValue(NtvNamespaces.namespaceV1_0, "source");
				data.category = attributes.getValue(NtvNamespaces.namespaceV1_0, "category");
				data.newsletter = attributes.getValue(NtvNamespaces.namespaceV1_0, "newsletter");
				tagName = qName;
			}
		}
		else if ("relation".equals(localName) && NtvNamespaces.namespaceV1_0.equals(uri))
		{
			// Without a name attribute this is null, so no article inside the relation becomes the
			// top relation.
			relationName = attributes.getValue(NtvNamespaces.namespaceV1_0, "name");
		}
		else if (ArticleHandler.isArticleElement(uri, localName))
		{
			setChild(ArticleHandler.create(context, uri, localName, qName, attributes));
		}
		return true;
	}

	@Override
	protected void handleResult(Object child)
	{
		// The tests run in this order, so a child matching an earlier test is never tried against
		// a later one. A later result of the same kind replaces an earlier one.
		if (child instanceof AuthorBox)
			data.authorBox = (AuthorBox) child;
		else if ("article-top-relation".equals(relationName) && child instanceof Article)
			data.topRelation = (Article) child;
		else if (child instanceof AudioArticle)
			data.audioArticle = (AudioArticle) child;
	}

	@Override
	protected void handleText(String uri, String localName, String qName, String text)
	{
		if (data == null)
			return;
		// The meta end publishes the data. A relation end clears the name, so articles after it no
		// longer count as the top relation.
		if (qName.equals(tagName))
			result = data;
		else if ("relation".equals(localName))
			relationName = null;
	}

	@Override
	protected void clearState()
	{
		data = null;
		result = null;
		tagName = null;
		relationName = null;
	}

	@Override
	public ArticleMetaData buildResult()
	{
		return result;
	}
}
