/*
 * Reads an author box as an article whose root object is an AuthorBox. Each v1.0 "social" child
 * met inside the article but outside its body adds one social link. Every other element goes to
 * the inherited article handling. Callers use isAuthorBoxStart to pick this handler before
 * constructing it.
 */
package app.content;

import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.content.AuthorBox;
import de.eldelio.ntv.data.content.ContentTypeEnum;

import app.aspect.NtvNamespaces;
import app.content2.ContentHandlerEnvironment;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Article handler for author boxes, article elements of content type author. Each "social" child
 * adds a link to the author's page on a social network.
 */
public class AuthorHandler extends ArticleHandler
{
	public AuthorHandler(ContentHandlerEnvironment context, String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super(context, uri, localName, qName, attributes);
	}

	public static boolean isAuthorBoxStart(String uri, String localName, Attributes attributes)
	{
		// An article element of any other content type returns false, so it is left to the other
		// article handlers.
		return isArticleElement(uri, localName) && getContentType(attributes) == ContentTypeEnum.AUTHOR;
	}

	@Override
	protected Article newArticle(String localName, ContentTypeEnum contentType)
	{
		return new AuthorBox();
	}

	@Override
	protected boolean handleStart(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		// The link goes onto the first object on the stack, which is the AuthorBox made by
		// newArticle. The type and url are passed on as read, so either may be null when its
		// attribute is absent.
		if (inArticle && !inBody && "social".equals(localName) && NtvNamespaces.namespaceV1_0.equals(uri))
		{
			((AuthorBox) objects.firstElement()).addSocialLink(
					AuthorBox.SocialNetwork.fromAttribute(attributes.getValue(NtvNamespaces.namespaceV1_0, "type")),
					attributes.getValue(NtvNamespaces.namespaceV1_0, "url"));
			// Returning here keeps the social element out of the inherited handling.
			return true;
		}
		return super.handleStart(uri, localName, qName, attributes);
	}
}
