/*
 * Collects the inline elements of a group into a list. handleStart opens the group by pushing an
 * ArrayList and setting inGroup. Inside the group, inlinegroup elements become an InlineElement
 * held in currentInline, nested articles go to a child ArticleHandler, and external elements push
 * content built from their attributes. Finished articles reach handleResult, which adds them
 * either to the current inline element or to the list as separate InlineElements. When the group's
 * closing tag reaches handleText, the list is published in items for buildResult, and clearState
 * resets it for reuse.
 */
package app.content;

import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.InlineElement;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.data.content.ExternalContent;
import de.eldelio.ntv.data.content.InlineEmbeddableContent;

import app.aspect.NtvNamespaces;
import app.content2.ContentHandlerEnvironment;
import app.util2.CommonUtils;
import app.xml.base.RootHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Sort of an assembler for List<Object>. This parses the elements of a
 * document that are meant to be shown inline.
 */
public class InlineGroupHandler extends RootHandler
{
  /**
   * Set only when the group element closes. Until then buildResult returns null.
   */
  private List items = null;
  /**
   * Set once a group start is accepted; until then handleStart only looks for a group start and
   * handleText ignores everything.
   */
  protected boolean inGroup = false;
  /**
   * Qualified name of the opening tag, used in handleText to recognise the matching close; when
   * null, the local name from getGroupTypeName plus the V1.0 namespace is compared instead.
   */
  protected String groupId = null;
  /**
   * Non-null between an accepted inlinegroup start and its close; articles finished in between go
   * into it instead of straight into the list.
   */
  private InlineElement currentInline = null;

  public InlineGroupHandler(ContentHandlerEnvironment env, String uri,
      String lname, String qname, Attributes attrs) throws SAXException
  {
    super(env);
    // The constructor receives the start element itself, so it is dispatched at once to open the
    // group.
    dispatchStart(uri, lname, qname, attrs);
  }

  /**
   * Builds an external article from V1.0 attributes, where the first occurrence of each name wins.
   * It returns null when id has no text or when type maps to no content type, UNSPECIFIED or NONE.
   * An EMBEDDABLE type yields an InlineEmbeddableContent, so a following embed element can set its
   * code.
   */
  private Article parseExternalArticle(Attributes attrs)
  {
    Article a = null;

    String articleid = null;
    String articletype = null;
    String embedUrl = null;
    String vendor = null;
    String orientation = null;
    String affiliate = null;
    Boolean privacy = null;

    for (int ii = 0; ii < attrs.getLength(); ii++)
    {
      if (articleid == null && "id".equals(attrs.getLocalName(ii))
          && NtvNamespaces.namespaceV1_0.equals(attrs.getURI(ii)))
      {
        articleid = attrs.getValue(ii);
      }
      else if (embedUrl == null && "url".equals(attrs.getLocalName(ii))
          && NtvNamespaces.namespaceV1_0.equals(attrs.getURI(ii)))
      {
        embedUrl = attrs.getValue(ii);
      }
      else if (articletype == null && "type".equals(attrs.getLocalName(ii))
          && NtvNamespaces.namespaceV1_0.equals(attrs.getURI(ii)))
      {
        articletype = attrs.getValue(ii);
      }
      else if (vendor == null && "vendor".equals(attrs.getLocalName(ii))
          && NtvNamespaces.namespaceV1_0.equals(attrs.getURI(ii)))
      {
        vendor = attrs.getValue(ii);
      }

      else if (orientation == null && "orientation".equals(attrs.getLocalName(ii))
          && NtvNamespaces.namespaceV1_0.equals(attrs.getURI(ii)))
      {
        orientation = attrs.getValue(ii);
      }
      else if (affiliate == null && "affiliate".equals(attrs.getLocalName(ii))
          && NtvNamespaces.namespaceV1_0.equals(attrs.getURI(ii)))
      {
        affiliate = attrs.getValue(ii);
      }
      else if (privacy == null && "privacy".equals(attrs.getLocalName(ii))
          && NtvNamespaces.namespaceV1_0.equals(attrs.getURI(ii)))
      {
        // Any value other than exactly "true" counts as false, e.g. "TRUE" or "yes".
        privacy = "true".equals(attrs.getValue(ii));
      }
    }

    if (!CommonUtils.hasText(articleid))
    {
      return a;
    }

    ContentTypeEnum type = ContentTypeEnum.getByName(articletype);
    if (type == null || type == ContentTypeEnum.UNSPECIFIED
        || type == ContentTypeEnum.NONE)
    {

      // not enough info to build an article
      return a;
    }

    // create article
    ExternalContent ec = null;
    if (type == ContentTypeEnum.EMBEDDABLE)
      ec = new InlineEmbeddableContent();
    else
      ec = new ExternalContent(type);

    ec.setId(articleid);
    ec.setUrl(embedUrl);

    ec.setOrientation(orientation);

    ec.setPrivacy(privacy != null && privacy.booleanValue());
    ec.setVendor(vendor);
    ec.setAffiliate(affiliate);

    a = ec;
    return a;

  }

  /**
   * Builds the InlineElement for an inlinegroup start from V1.0 attributes, first occurrence of
   * each winning; it returns null when id has no text.
   */
  private InlineElement parseInlineElement(Attributes attrs)
  {
    InlineElement ret = null;

    String id = null;
    String name = null;
    String grouptype = null;
    String orientation = null;
    Boolean privacy = null;
    Boolean ads = null;
    String vendor = null;

    for (int ii = 0; ii < attrs.getLength(); ii++)
    {
      if (id == null && "id".equals(attrs.getLocalName(ii))
          && NtvNamespaces.namespaceV1_0.equals(attrs.getURI(ii)))
      {
        id = attrs.getValue(ii);
      }
      else if (name == null && "name".equals(attrs.getLocalName(ii))
          && NtvNamespaces.namespaceV1_0.equals(attrs.getURI(ii)))
      {
        name = attrs.getValue(ii);
      }
      else if (grouptype == null && "grouptype".equals(attrs.getLocalName(ii))
          && NtvNamespaces.namespaceV1_0.equals(attrs.getURI(ii)))
      {
        grouptype = attrs.getValue(ii);
      }
      else if (orientation == null && "orientation".equals(attrs.getLocalName(ii))
          && NtvNamespaces.namespaceV1_0.equals(attrs.getURI(ii)))
      {
        orientation = attrs.getValue(ii);
      }
      else if (privacy == null && "privacy".equals(attrs.getLocalName(ii))
          && NtvNamespaces.namespaceV1_0.equals(attrs.getURI(ii)))
      {
        privacy = "true".equals(attrs.getValue(ii));
      }
      else if (ads == null && "ad".equals(attrs.getLocalName(ii))
          && NtvNamespaces.namespaceV1_0.equals(attrs.getURI(ii)))
      {
        ads = "true".equals(attrs.getValue(ii));
      }
      else if (vendor == null && "vendor".equals(attrs.getLocalName(ii))
          && NtvNamespaces.namespaceV1_0.equals(attrs.getURI(ii)))
      {
        vendor = attrs.getValue(ii);
      }
    }

    if (!CommonUtils.hasText(id))
    {
      return ret;
    }

    ret = new InlineElement();
    ret.setId(id);
    ret.setTitle(name);
    ret.setGroupType(grouptype);
    ret.setOrientationByName(orientation);

    ret.setVendor(vendor);

    ret.setPrivacyPolicyRequired(privacy != null && privacy.booleanValue());
    ret.setAdvertisement(ads != null && ads.booleanValue());

    return ret;
  }

  /**
   * A V1.0 inlineelements element always starts a group. A V1.0 group element starts one only when
   * its first V1.0 grouptype attribute is exactly inlineelements; e.g. grouptype="gallery" gives
   * false.
   */
  public static boolean isInlineGroup(String uri, String localName,
      Attributes attrs)
  {
    if ("inlineelements".equals(localName) && NtvNamespaces.namespaceV1_0.equals(uri))
    {
      return true;
    }
    else if ("group".equals(localName) && NtvNamespaces.namespaceV1_0.equals(uri))
    {
      for (int ii = 0; ii < attrs.getLength(); ii++)
      {
        if ("grouptype".equals(attrs.getLocalName(ii))
            && NtvNamespaces.namespaceV1_0.equals(attrs.getURI(ii)))
        {
          return "inlineelements".equals(attrs.getValue(ii));
        }
      }
    }

    return false;
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void handleResult(Object result)
  {
    // Non-Article results are dropped, and so is an Article arriving while the stack is empty.
    if (result instanceof Article)
    {
      if (!objects.isEmpty())
      {
        if (this.currentInline != null)
        {
          // write into one inline item
          this.currentInline.addElement((Article)result);
        }
        else
        {
          // write out as seperate item
          List tmp = (List)objects.firstElement();
          tmp.add(InlineElement.fromArticle((Article)result));
        }
      }
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void handleText(String uri, String localName, String qName,
      String chars)
  {
    if (!inGroup)
      return;

    if (objects.isEmpty())
      return;

    // The group's own close publishes the list: it matches on the recorded qName when one exists,
    // else on local name and namespace.
    if ((this.groupId != null && this.groupId.equals(qName))
        || (this.groupId == null && getGroupTypeName().equals(localName) && NtvNamespaces.namespaceV1_0.equals(uri)))
    {
      this.items = (List)objects.firstElement();
    }
    else if (this.currentInline != null && "inlinegroup".equals(localName))
    {
      List tmp = (List)objects.firstElement();
      tmp.add(this.currentInline);
      this.currentInline = null;
    }
    else if (objects.peek() instanceof InlineEmbeddableContent
        && "embed".equals(localName))
    {
      InlineEmbeddableContent eec = (InlineEmbeddableContent)objects.peek();
      eec.setEmbedCode(chars);
    }
    else if (objects.peek() instanceof Article && "external".equals(localName))
    {
      // Closing external pops the article pushed at its start and routes it through handleResult
      // like a child's result.
      handleResult(objects.pop());
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  protected boolean handleStart(String uri, String localName, String qName,
      Attributes attrs) throws SAXException
  {
    if (!inGroup && isInlineGroup(uri, localName, attrs))
    {
      if (qName != null)
      {
        this.groupId = qName;
      }
      this.objects.push(new ArrayList());
      this.inGroup = true;
      return true;
    }
    else if (inGroup)
    {
      if ("inlinegroup".equals(localName) && NtvNamespaces.namespaceV1_0.equals(uri))
      {
        this.currentInline = parseInlineElement(attrs);
        // An inlinegroup without an id leaves currentInline null and returns false; articles
        // inside it are then added to the list individually.
        return this.currentInline != null;
      }
      else if (ArticleHandler.isArticleElement(uri, localName))
      {
        RootHandler rh = ArticleHandler.create(context, uri, localName,
            qName, attrs);
        setChild(rh);
        return true;
      }
      else if ("external".equals(localName) && NtvNamespaces.namespaceV1_0.equals(uri))
      {
        Article ec = parseExternalArticle(attrs);
        if (ec != null)
          this.objects.push(ec);

        // True is returned even when no article could be built; in that case nothing is pushed.
        return true;
      }
      else if (objects.peek() instanceof InlineEmbeddableContent
          && "embed".equals(localName) && NtvNamespaces.namespaceV1_0.equals(uri))
      {
        // we are handling this in end element - just for pseudo handling - don't change location in object tree
        return true;
      }
    }

    // Unrecognised elements inside the group return false; outside a group, every element returns
    // true while the handler waits for the group start.
    return !inGroup;
  }

  @Override
  protected void clearState()
  {
    // Dropping items makes buildResult return null until the next group closes.
    items = null;
    inGroup = false;
    currentInline = null;
  }

  @Override
  public List buildResult()
  {
    return this.items;
  }

  /**
   * Compared on close only when no qName was recorded; overriding it changes that comparison, not
   * isInlineGroup.
   */
  public String getGroupTypeName()
  {
    return "inlineelements";
  }
}
