/*
 * Parses an externalteaser element from either ntv namespace by reusing the teaser parsing
 * inherited from TeaserHandler. It rejects a first start tag from any other namespace and passes
 * the layout attribute through unchanged. When the element ends without a teaser type, it marks
 * the teaser as external.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.data.content.Teaser;
import de.eldelio.ntv.xmlparser.ElementAccess;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ExternalTeaserHandler extends TeaserHandler {
  public ExternalTeaserHandler(final String uri, final String localName, final String qNameString,
                               final Attributes attributes, final ElementAccess handler) throws SAXException {
    super(uri, localName, qNameString, attributes, handler);
  }
  
  public static boolean handlesElement(final String uri, final String localName) {
    return "externalteaser".equals(localName)
            && (Constants.NAMESPACE_NTV_URI.equals(uri) || Constants.NAMESPACE_NTV_13_URI.equals(uri));
  }
  
  @Override
  protected boolean handleStartElement(final String uri, final String localName, final String qNameString, final Attributes attributes)
                                                                                                                      throws SAXException {
    // Before the handler has started, a tag outside both ntv namespaces is refused with false;
    // once started, nested tags of any namespace go to TeaserHandler.
    if (!started && (!Constants.NAMESPACE_NTV_URI.equals(uri))
        && (!Constants.NAMESPACE_NTV_13_URI.equals(uri)))
    {
      return false;
    }
    return super.handleStartElement(uri, localName, qNameString, attributes);
  }
  
  @Override
  protected void handleEndElement(final String uri, final String localName, final String qName, final String cdata) throws SAXException {
    // Set before super.handleEndElement so the inherited end handling sees the EXTERNAL type name;
    // a type already read is kept.
    if(teaserType == null) {
      teaserType = Teaser.TargetType.EXTERNAL.name();
    }
    super.handleEndElement(uri, localName, qName, cdata);
  }
  
  @Override
  protected boolean isValidStartTag(final String namespace, final String tagName) {
      return handlesElement(namespace, tagName);
  }
  
  @Override
  public String getHandledTagName() {
    return "externalteaser";
  }
  
  @Override
  protected String getLayoutFromAttribute(final String layout) {
    return layout;
  }
}
