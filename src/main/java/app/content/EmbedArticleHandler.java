/*
 * Specialises the inherited article parsing for embeddable content: newArticle always creates an
 * InlineEmbeddableContent. An embed element in the V1.0 namespace inside the article is accepted
 * at start without being passed to the parent. Its text, delivered to handleText, becomes the
 * embed code of the first object on the handler's stack. Every other element goes through the
 * inherited handling.
 */
package app.content;

import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.data.content.InlineEmbeddableContent;

import app.aspect.NtvNamespaces;
import app.content2.ContentHandlerEnvironment;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EmbedArticleHandler extends ArticleHandler
{
  
  public EmbedArticleHandler(ContentHandlerEnvironment env, String uri, String lname, String qname, Attributes attrs) throws SAXException
  {
    super(env, uri, lname, qname, attrs);
  }

  @Override
  protected void handleText(String uri, String localName, String qName, String chars)
  {
    if (this.inArticle && NtvNamespaces.namespaceV1_0.equals(uri) && "embed".equals(localName))
    {
      InlineEmbeddableContent eec = (InlineEmbeddableContent) objects.firstElement();
      eec.setEmbedCode(chars);
    }
    else
      super.handleText(uri, localName, qName, chars);
  }

  @Override
  protected boolean handleStart(String uri, String localName, String qName, Attributes attrs) throws SAXException
  {
    if (this.inArticle && NtvNamespaces.namespaceV1_0.equals(uri) && "embed".equals(localName))
    {
      // Accepting the element here keeps the parent handler from seeing it, and nothing is pushed;
      // the element's text is applied later in handleText.
      return true;
    }
    return super.handleStart(uri, localName, qName, attrs);
  }

  @Override
  protected void clearState()
  {
    super.clearState();
  }

  @Override
  protected Article newArticle(String localName, ContentTypeEnum ctype)
  {
    return new InlineEmbeddableContent(ctype);
  }
  
}
