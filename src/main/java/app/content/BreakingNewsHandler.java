/*
 * Builds a PushedArticle from a v1.0 breakingnews element. The opening tag creates the article and
 * records its qualified name. Closing headline, subheadline and body children then fill its text
 * fields. The article becomes the result only when an element with the recorded name closes. The
 * constructor hands the opening element straight to handleStart, so the article exists before any
 * child arrives.
 */
package app.content;

import de.eldelio.ntv.data.content.PushedArticle;

import app.aspect.NtvNamespaces;
import app.content2.ContentHandlerEnvironment;
import app.xml.base.RootHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Builds a PushedArticle from a v1.0 "breakingnews" element: its url attribute and its headline,
 * subheadline and body children. The article is the result once the element has closed.
 */
public class BreakingNewsHandler extends RootHandler
{
	private PushedArticle article = null;
	private PushedArticle result = null;
	private String tagName = null;

	public BreakingNewsHandler(ContentHandlerEnvironment context, String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super(context);
		dispatchStart(uri, localName, qName, attributes);
	}

	@Override
	protected boolean handleStart(String uri, String localName, String qName, Attributes attributes)
	{
		// Only the first matching element starts an article; a nested breakingnews element is
		// ignored because article is already set.
		if (article == null && "breakingnews".equals(localName) && NtvNamespaces.namespaceV1_0.equals(uri))
		{
			article = new PushedArticle();
			article.setLinkUrl(attributes.getValue(NtvNamespaces.namespaceV1_0, "url"));
			tagName = qName;
		}
		return true;
	}

	@Override
	protected void handleText(String uri, String localName, String qName, String text)
	{
		if (article == null)
			return;
		// A closing element with the recorded qualified name ends the article. Until then
		// buildResult returns null, even if some fields are already filled.
		if (qName.equals(tagName))
			result = article;
		else if (NtvNamespaces.namespaceV1_0.equals(uri))
		{
			if ("headline".equals(localName))
				article.setHeadline(text);
			else if ("subheadline".equals(localName))
				article.setSubHeadline(text);
			else if ("body".equals(localName))
				article.setShortCopy(text);
		}
	}

	@Override
	protected void handleResult(Object result)
	{
	}

	@Override
	protected void clearState()
	{
		// All three fields are reset, so a reused handler starts with no article and no result.
		article = null;
		result = null;
		tagName = null;
	}

	@Override
	public PushedArticle buildResult()
	{
		return result;
	}
}
