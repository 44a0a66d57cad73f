/*
 * Parses one V1.3 teaser element into a Teaser. The start tag's attributes fill the handler's
 * fields, and nested image elements go to a reused ImageHandler whose Image returns through
 * handleResult. Field elements record their name attribute so that their text, on close, lands in
 * the headline, teaser text or subheadline. Pixel elements set the click and view tracking URLs.
 * When the teaser tag closes, handleText assembles the Teaser from all collected fields, so nested
 * elements must close before it; clearState wipes the fields for the next teaser.
 */
package app.content;

import de.eldelio.ntv.billing.Billing;
import de.eldelio.ntv.data.config.MenuItem2;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.data.content.Teaser;

import app.aspect.NtvNamespaces;
import app.content2.ContentHandlerEnvironment;
import app.util2.CommonUtils;
import app.xml.base.RootHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TeaserHandler extends RootHandler
{
  /**
   * Set from pixel elements; a later pixel with the same event overwrites the earlier one.
   */
  protected String clickUrl;
  protected String viewUrl;
  /**
   * Null when teaserlayout is absent or is neither teaser.large nor teaser.small; the teaser's own
   * setting is then left untouched.
   */
  protected Boolean largeLayout;
  
  protected String url;
  protected Image image;
  protected String name;
  protected String id;
  protected String layout;
  protected String teaserType;
  protected String publishDate;
  protected String section;
  protected String homeSection;
  protected String style;
  protected String headline;
  protected String subheadline;
  protected String teaserText;
  
  private Teaser teaser = null;
  private ImageHandler childHandler = null;
  protected boolean inTeaser = false;
  /**
   * Name attribute of the open field element, consumed and reset when that field closes.
   */
  private String currentField = null;   
  
  public TeaserHandler(ContentHandlerEnvironment env, String uri, String localName, String qName, Attributes attributes) throws SAXException
  {
    super(env);
    
    dispatchStart(uri, localName, qName, attributes);
  }

  /**
   * Reads the teaser's attributes from the V1.0 or V1.3 namespace. For each name only the first
   * qualifying match counts, because each branch tests its field for null. A matching name in
   * another namespace is skipped and does not block a later qualified one.
   */
  private void parseAttributes(Attributes attributes)
  {  
    for (int ii = 0; ii < attributes.getLength(); ii++)
    {
      String name = attributes.getLocalName(ii);
      
      if (id == null && "id".equals(name)) 
      {
        if (NtvNamespaces.namespaceV1_0.equals(attributes.getURI(ii)) || NtvNamespaces.namespaceV1_3.equals(attributes.getURI(ii)))
          id = attributes.getValue(ii);
      } 
      else if (url == null && "url".equals(name)) 
      {
        if (NtvNamespaces.namespaceV1_0.equals(attributes.getURI(ii)) || NtvNamespaces.namespaceV1_3.equals(attributes.getURI(ii)))
          url = attributes.getValue(ii);
      } 
      else if (teaserType == null && "teasertype".equals(name)) 
      {
        if (NtvNamespaces.namespaceV1_0.equals(attributes.getURI(ii)) || NtvNamespaces.namespaceV1_3.equals(attributes.getURI(ii)))
          teaserType = attributes.getValue(ii);
      } 
      else if (this.name == null && "name".equals(name)) 
      {
        if (NtvNamespaces.namespaceV1_0.equals(attributes.getURI(ii)) || NtvNamespaces.namespaceV1_3.equals(attributes.getURI(ii)))
          this.name = attributes.getValue(ii);
      } 
      else if (layout == null && "layout".equals(name)) 
      {
        if (NtvNamespaces.namespaceV1_0.equals(attributes.getURI(ii)) || NtvNamespaces.namespaceV1_3.equals(attributes.getURI(ii)))
          layout = layoutFor(attributes.getValue(ii));
      } 
      else if (publishDate == null && "publishdate".equals(name))
      {
        if (NtvNamespaces.namespaceV1_0.equals(attributes.getURI(ii)) || NtvNamespaces.namespaceV1_3.equals(attributes.getURI(ii)))
          publishDate = attributes.getValue(ii);
      }
      else if (section == null && "section".equals(name))
      {
        if (NtvNamespaces.namespaceV1_0.equals(attributes.getURI(ii)) || NtvNamespaces.namespaceV1_3.equals(attributes.getURI(ii)))
          section = attributes.getValue(ii);
      }
      else if (homeSection == null && "homesection".equals(name))
      {
        if (NtvNamespaces.namespaceV1_0.equals(attributes.getURI(ii)) || NtvNamespaces.namespaceV1_3.equals(attributes.getURI(ii)))
          homeSection = attributes.getValue(ii);
      }
      else if (style == null && "style".equals(name))
      {
        if (NtvNamespaces.namespaceV1_0.equals(attributes.getURI(ii)) || NtvNamespaces.namespaceV1_3.equals(attributes.getURI(ii)))
          style = attributes.getValue(ii);
      }
      else if (largeLayout == null && "teaserlayout".equals(name))
      {
        if (NtvNamespaces.namespaceV1_0.equals(attributes.getURI(ii)) || NtvNamespaces.namespaceV1_3.equals(attributes.getURI(ii)))
        {
          if ("teaser.large".equals(attributes.getValue(ii)))
            largeLayout = Boolean.TRUE;
          else if ("teaser.small".equals(attributes.getValue(ii)))
            largeLayout = Boolean.FALSE;
        }
      }
    }  
  }
  
  /**
   * Reads event and value from V1.0 attributes. The event is matched ignoring case, so "CLICK"
   * sets clickUrl; an unknown event is ignored, and a missing value stores null.
   */
  private void parseTrackingPixel(Attributes attributes)
  {
    String event = null;
    String value = null;
    
    for (int ii = 0; ii < attributes.getLength(); ii++)
    {
      String name = attributes.getLocalName(ii);
      
      if (event == null && "event".equals(name)) 
      {
        if (NtvNamespaces.namespaceV1_0.equals(attributes.getURI(ii)))
          event = attributes.getValue(ii);
      } 
      else if (value == null && "value".equals(name)) 
      {
        if (NtvNamespaces.namespaceV1_0.equals(attributes.getURI(ii)))
          value = attributes.getValue(ii);
      }
    }
    
    if (CommonUtils.hasText(event))
    {
      if ("click".equalsIgnoreCase(event))
        clickUrl = value;
      else if ("view".equalsIgnoreCase(event))
        viewUrl = value;
    }
}  
  

  public static boolean isTeaserElement(String uri, String localName)
  {
    // Only the V1.3 namespace is recognised here, although attributes are also read from V1.0.
    return "teaser".equals(localName) && NtvNamespaces.namespaceV1_3.equals(uri); 
  }
  
  @Override
  protected void handleResult(Object child)
  {
    // Other results are ignored, and a second image replaces the first.
    if (child instanceof Image)
      this.image = (Image)child;
  }

  @Override
  protected void handleText(String uri, String localName, String qName,
      String text)
  {
    if (!inTeaser)
      return;

    // Compared by local name only, without a namespace check.
    if (localName.equals(getTeaserName()))
    {
      teaser = new Teaser();
      teaser.setId(id);
      teaser.setUrl(url);
      teaser.setName(name);
      teaser.setImage(image);
      teaser.setLayoutName(layout);
      teaser.setTeaserType(teaserType);
      teaser.setPublishDate(publishDate);
      teaser.setSection(this.section);
      teaser.setHomeSection(homeSection);
      teaser.setHeadline(headline);

      teaser.setSubheadline(this.subheadline);
      teaser.setTeaserText(this.teaserText);
      teaser.setClickTrackingUrl(clickUrl);
      teaser.setViewTrackingUrl(viewUrl);
      
      // Only an explicit teaserlayout overrides the teaser's own large-layout setting.
      if (this.largeLayout != null)
        teaser.setLargeLayout(this.largeLayout);
      
      teaser.setStyles(this.style);
      
      // without billing, teasers linked to a "no ads" menu item are dropped
      if (!Billing.isAvailable())
      {
        // The lookup runs after all setters, so the rubric provider sees the fully populated
        // teaser.
        MenuItem2 menuItem = context.getRubricProvider().rubricForTeaser(teaser);
        
        // The teaser is dropped, so buildResult returns null for it.
        if (menuItem != null && MenuItemType.NOADS.equals(menuItem.getItemType()))
          teaser = null;
      }
    } 
    else if (localName.equals("field"))
    {
      if ("headline".equals(currentField))
      {
        this.headline = text;
      }
      else if ("teaser".equals(currentField))
      {
        this.teaserText = text;
      }
      else if ("subheadline".equals(currentField))
      {
        this.subheadline = text;
      }
      
      // Reset, so the text of a field with an unrecognised name changes nothing.
      currentField = null;
    }
  }

  @Override
  protected boolean handleStart(String uri, String localName, String qName,
      Attributes attrs) throws SAXException
  {
    // Attributes are parsed once, from the first teaser start; a nested teaser start matches none
    // of the branches below and is ignored.
    if (!inTeaser && isTeaserStart(uri, localName)) 
    {
      inTeaser = true;
      parseAttributes(attrs);
    }
    else if (inTeaser) 
    {
      if (ImageHandler.isImageTag(localName))
      {
        RootHandler child = this.childHandler;
        // The image handler is created once and restarted afterwards, so one instance serves every
        // image of every teaser.
        if (child == null)
        {
          this.childHandler = new ImageHandler(context, uri,
              localName, qName, attrs);
        } else
        {
          child.restart(uri, localName, qName, attrs);
        }
        setChild(this.childHandler);
      }
      else if ("field".equals(localName))
      {
        // Unqualified lookup; a field without a name leaves currentField null and its text is
        // discarded.
        this.currentField = attrs.getValue("name");
      }
      else if ("pixel".equals(localName) && context.getElementAccess().accepts(attrs))
      {
        parseTrackingPixel(attrs);
      }
    }
    // Every start element is accepted, including unknown ones and those before the teaser start.
    return true;
  }

  @Override
  protected void clearState()
  {
    // teaser is cleared as well, so buildResult returns null until the next teaser closes.
    // childHandler is kept for reuse.
    teaser = null;
    url = null;
    id = null;
    image = null;
    layout = null;
    name = null;
    teaserType = null;
    publishDate = null;
    section = null;
    homeSection = null;
    style = null;
    headline = null;
    subheadline = null;
    teaserText = null;
    inTeaser = false;
    currentField = null;
    clickUrl = null;
    viewUrl = null;
    largeLayout = null;
  }

  @Override
  public Teaser buildResult()
  {
    return teaser;
  }

  public String getTeaserName()
  {
    return "teaser";
  }

  /**
   * Hook for subclasses that maps the raw layout attribute to a layout name; this class returns
   * null for any input.
   */
  protected String layoutFor(String layout)
  {
    return null;
  }

  @Override
  public Teaser getResult()
  {
    return teaser;
  }

  /**
   * Hook that lets subclasses accept other start elements; the close builds the teaser only when
   * its local name equals getTeaserName.
   */
  protected boolean isTeaserStart(String uri, String localName)
  {
    return isTeaserElement(uri, localName);
  }
}
