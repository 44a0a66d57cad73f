/*
 * Parses a text article, adding handlers for its nested parts to the inherited article parsing.
 * While inArticle holds and inBody does not, handleStart routes group, relation, meta,
 * inline-group, storyline, gallery and nested article elements either to child handlers or to a
 * choice of fieldName. Child handlers are reused after their first creation. handleResult files
 * each child result into the TextArticle at the bottom of the object stack, with fieldName
 * deciding where a ContentItem goes. Everything else falls back to the parent, after which a
 * readingtime attribute is copied onto the article.
 */
package app.content;

import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.InlineElement;
import de.eldelio.ntv.data.content.AudioArticle;
import de.eldelio.ntv.data.content.ContentItem;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.data.content.StoryElement;
import de.eldelio.ntv.data.content.Teaser;
import de.eldelio.ntv.data.content.TextArticle;

import app.aspect.NtvNamespaces;
import app.content2.ContentHandlerEnvironment;
import app.xml.base.RootHandler;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TextArticleHandler extends ArticleHandler
{

  /**
   * Child handlers are created on first use and restarted afterwards, one instance of each kind
   * per handler.
   */
  private GalleryHandler listHandler = null;
  private InlineGroupHandler inlineGroupHandler = null;
  private StorylineHandler relatedHandler = null;
  private ArticleMetaHandler metaHandler = null;

  public TextArticleHandler(ContentHandlerEnvironment env, String uri,
      String localName, String qname, Attributes attrs) throws SAXException
  {
    super(env, uri, localName, qname, attrs);
  }

  /**
   * Used by both the group branch and the later generic branch of handleStart, so an
   * inlineelements element and a group with grouptype inlineelements reach the same handler.
   */
  private boolean tryInlineGroup(String uri, String lname, String qname,
      Attributes attrs) throws SAXException
  {
    if (InlineGroupHandler.isInlineGroup(uri, lname, attrs))
    {
      RootHandler child = this.inlineGroupHandler;
      if (child == null)
      {
        this.inlineGroupHandler = new InlineGroupHandler(context, uri,
            lname, qname, attrs);
      }
      else
        child.restart(uri, lname, qname, attrs);

      setChild(this.inlineGroupHandler);
      return true;
    }
    return false;
  }

  private boolean tryRelatedGroup(String uri, String lname, String qname,
      Attributes attrs) throws SAXException
  {
    if (StorylineHandler.isStorylineStart(uri, lname, attrs))
    {
      RootHandler child = relatedHandler;
      if (child == null)
      {
        relatedHandler = new StorylineHandler(context, uri, lname, qname,
            attrs);
      }
      else
        child.restart(uri, lname, qname, attrs);

      setChild(relatedHandler);
      return true;
    }
    return false;
  }

  /**
   * Return the group type if this looks like a valid start element for a group
   * otherwise return the current field name
   */
  private String parseGroupType(Attributes attrs)
  {
    // Defaults to the current fieldName, so a group without a V1.0 grouptype keeps the previous
    // field; only the first grouptype counts.
    String type = fieldName;

    for (int ii = 0; ii < attrs.getLength(); ii++)
    {
      if ("grouptype".equals(attrs.getLocalName(ii))
          && NtvNamespaces.namespaceV1_0.equals(attrs.getURI(ii)))
      {
        type = attrs.getValue(ii);
        break;
      }
    }
    return type;
  }

  private TextArticle article()
  {
    // The article is the first object pushed, so this stays valid while nested items sit above it.
    return ((TextArticle) objects.firstElement());
  }

  @Override
  protected void handleResult(Object child)
  {
    if (child instanceof ContentItem)
    {
      // Within a teaser field only Teasers with the TEASER layout are kept; a Teaser with the
      // IMAGE or TEXT layout is dropped.
      if ("teaser".equals(fieldName))
      {
        // only add teaser with a teaser layout
        if (child instanceof Teaser
            && Teaser.TeaserLayout.TEASER.equals(((Teaser) child).getTeaserLayout()))
        {
          article().addTeaser((Teaser) child);
        }
      }
      else if ("article-top-relation".equals(fieldName))
      {
        article().setTopRelation((Article) child);
      }
      else
      {
        // Outside the named fields only an AudioArticle is used; other ContentItems are dropped.
        if (child instanceof AudioArticle)
          article().setAudioArticle((AudioArticle) child);
      }
    }
    else if (child instanceof Image)
    {
      article().setImage((Image) child);
    }
    else if (child instanceof ArticleMetaHandler.ArticleMetaData)
    {
      article().setAffiliate(((ArticleMetaHandler.ArticleMetaData) child).affiliate);
      article().setPrivacy(((ArticleMetaHandler.ArticleMetaData) child).privacy);
      article().setSource(((ArticleMetaHandler.ArticleMetaData) child).source);
      article().setCategory(((ArticleMetaHandler.ArticleMetaData) child).category);
      // The optional parts below overwrite the article only when present. Affiliate, privacy,
      // source and category are always overwritten, even with null.
      if (((ArticleMetaHandler.ArticleMetaData) child).authorBox != null)
        article().setAuthorBox(((ArticleMetaHandler.ArticleMetaData) child).authorBox);

      if (((ArticleMetaHandler.ArticleMetaData) child).audioArticle != null)
        article().setAudioArticle(((ArticleMetaHandler.ArticleMetaData) child).audioArticle);
      
      if (((ArticleMetaHandler.ArticleMetaData) child).newsletter != null)
        article().setNewsletter(((ArticleMetaHandler.ArticleMetaData) child).newsletter);

      if (((ArticleMetaHandler.ArticleMetaData) child).topRelation != null)
        article().setTopRelation(((ArticleMetaHandler.ArticleMetaData) child).topRelation);
    }
    else if (child instanceof StorylineHandler.Storyline)
    {
      article().setStories(((StorylineHandler.Storyline) child).stories);
      // The storyline's author box is only a fallback when none has been set yet, so the result
      // depends on which child finishes first.
      if (article().getAuthorBox() == null
          && ((StorylineHandler.Storyline) child).authorBox != null)
        article().setAuthorBox((((StorylineHandler.Storyline) child).authorBox));

    }
    else if (child instanceof List && !((List) child).isEmpty())
    {
      /*
       * this is a list of inline elements or story elements
       */
      List l = (List)child;
      // The first entry decides the list kind; an empty list goes to the parent handler instead.
      if (l.get(0) instanceof InlineElement)
        article().setInlineElements((List) child);
      else if (l.get(0) instanceof StoryElement)
        article().setStories((List) child);
    }
    else
      super.handleResult(child);
  }

  @Override
  protected boolean handleStart(String uri, String lname, String qname,
      Attributes attrs) throws SAXException
  {
    if (inArticle && !inBody)
    {
      // A group that is not an inline group only records its grouptype as fieldName, and is
      // refused when that ends up null.
      if ("group".equals(lname))
      {
        if (tryInlineGroup(uri, lname, qname, attrs))
        {
          return true;
        }

        this.fieldName = parseGroupType(attrs);
        return this.fieldName != null;

      }
      else if ("relation".equals(lname)
          && NtvNamespaces.namespaceV1_0.equals(uri))
      {
        // a named article
        this.fieldName = findNameAttr(attrs);
        // The name becomes the fieldName that handleResult checks; e.g. article-top-relation makes
        // a child ContentItem the top relation.
        return this.fieldName != null;
      }
      else if (ArticleMetaHandler.isMetaStart(uri, lname, attrs))
      {
        RootHandler child = metaHandler;
        if (child == null)
        {
          metaHandler = new ArticleMetaHandler(context, uri, lname, qname,
              attrs);
        }
        else
          child.restart(uri, lname, qname, attrs);
        setChild(metaHandler);
        return true;
      }
      else if (tryInlineGroup(uri, lname, qname, attrs))
      {
        return true;
      }
      else if (tryRelatedGroup(uri, lname, qname, attrs))
      {
        return true;
      }
      else if (GalleryHandler.isGalleryElement(uri, lname))
      {
        RootHandler child = this.listHandler;
        if (child == null)
        {
          this.listHandler = new GalleryHandler(context, uri, lname, qname,
              attrs);
        }
        else
        {
          child.restart(uri, lname, qname, attrs);
        }
        setChild(this.listHandler);
        return true;
      }
      else if (ArticleHandler.isArticleElement(uri, lname))
      {
        RootHandler rh = ArticleHandler.create(context, uri, lname, qname,
            attrs);
        setChild(rh);
        return true;
      }
    }

    // The parent handles everything not routed above; readingtime is then applied only if the
    // object on top of the stack is a TextArticle.
    boolean ret = super.handleStart(uri, lname, qname, attrs);
    if (ret && !objects.isEmpty())
    {
      Object item = objects.peek();
      if (item instanceof TextArticle)
      {
        TextArticle article = (TextArticle) item;
        String strTime = attrs.getValue(NtvNamespaces.namespaceV1_0,
            "readingtime");
        // The value is trimmed and parsed as a long, e.g. " 7 " gives 7; a value that fails to
        // parse leaves the reading time unchanged.
        if (strTime != null)
        {
          Long time = null;
          try
          {
            time = Long.parseLong(strTime.trim());
          }
          catch (Throwable ignore)
          {
          }
          if (time != null)
            article.setReadingTime(time);
        }
      }
    }

    return ret;
  }

  @Override
  protected Article newArticle(String localName, ContentTypeEnum ctype)
  {
    // Always a TextArticle, whatever the content type; article() relies on this for its cast.
    return new TextArticle();
  }
  
}
