/*
 * Builds a TeaserSliderSection from a teaserslider element. The start tag creates the section from
 * the V1.0 teasertype, layout and name attributes. Each V1.3 teaser inside is parsed by one reused
 * TeaserHandler, and its Teaser result is added in document order. The slider type decides the
 * layout forced onto each teaser, and any advertisement teaser marks the whole section.
 */
package app.content;

import de.eldelio.ntv.data.content.Teaser;
import de.eldelio.ntv.data.content.TeaserSliderSection;

import app.aspect.NtvNamespaces;
import app.content2.ContentHandlerEnvironment;
import app.xml.base.RootHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TeaserSliderHandler extends RootHandler
{
  private TeaserSliderSection slider;
  private TeaserHandler teaserHandler = null;
  private boolean inSlider = false;
  private TeaserSliderSection.SliderType sliderType = TeaserSliderSection.SliderType.UNSPECIFIED;
  
  public TeaserSliderHandler(ContentHandlerEnvironment env, String uri, String lname, String qname, Attributes attrs) throws SAXException
  {
    super(env);
    
    dispatchStart(uri, lname, qname, attrs);
  }
  
  @Override
  protected void handleResult(Object result)
  {
    if (result instanceof Teaser)
    {
      Teaser t = (Teaser)result;
      slider.addTeaser(t);
      // Once set, hasAdvertisement stays true for the rest of the section.
      if (t.isAdvertisement())
        slider.setHasAdvertisement(true);
      
      // Image and full-size image sliders force IMAGE, text sliders force TEXT, and other types
      // keep the teaser's own layout.
      switch (sliderType)
      {
      case IMAGE_SLIDER:
      case FULL_SIZE_IMAGE_SLIDER:
        t.setTeaserLayout(Teaser.TeaserLayout.IMAGE);
        break;
      case TEXT_SLIDER:
        t.setTeaserLayout(Teaser.TeaserLayout.TEXT);
        break;
      default:
        break;
      }
    }
  }
  
  @Override
  protected void handleText(String uri, String lname, String qname, String chars){}

  @Override
  protected boolean handleStart(String uri, String lname, String qname, Attributes attrs) throws SAXException
  {
    // Matched by local name only; a second teaserslider start while one is open is ignored.
    if (!this.inSlider && lname.equals("teaserslider"))
    {
      this.inSlider = true;
      this.slider = new TeaserSliderSection();
      String rawType = attrs.getValue(NtvNamespaces.namespaceV1_0, "teasertype");
      TeaserSliderSection.SliderType st = TeaserSliderSection.SliderType.getByName(rawType);
      this.sliderType = st;
      slider.setSliderType(st);
      String layout = attrs.getValue(NtvNamespaces.namespaceV1_0, "layout");
      slider.setLayout(layout);
      String name = attrs.getValue(NtvNamespaces.namespaceV1_0, "name");
      slider.setName(name);
      objects.push(this.slider);
    }
    else if (this.inSlider && TeaserHandler.isTeaserElement(uri, lname))
    {
      // The teaser handler is created once and restarted for later teasers.
      RootHandler child = this.teaserHandler;
      if (child == null)
      {
        this.teaserHandler = new TeaserHandler(context, uri, lname, qname, attrs);
      }
      else
        child.restart(uri, lname, qname, attrs);
      
      setChild(this.teaserHandler);
    }
    // Every element is accepted, including ones outside the slider.
    return true;
  }
  
  @Override
  protected void clearState()
  {
    this.slider = null;
    this.inSlider = false;
    // Clearing slider makes buildResult return null until the next slider starts; teaserHandler is
    // kept for reuse.
    this.sliderType = TeaserSliderSection.SliderType.UNSPECIFIED;
  }
  
  @Override
  public TeaserSliderSection buildResult()
  {
    return slider;
  }
  
  @Override
  public TeaserSliderSection getResult()
  {
    return slider;
  }
}
