/*
 * Gathers the ntv:datasource entries of one ntv:datasources element into a Datasources list. The
 * opening datasources tag pushes an empty holder on objectStack. Each datasource start tag creates
 * a ChartDatasource from its ntv id, url and publishdate attributes, and its end tags for
 * headline, subheadline, comment and the footer hints fill in the texts. Any ntv:results inside a
 * datasource goes to a reused ChartDataHandler, whose values are added on completion. Closing a
 * datasource appends it to the holder, and closing datasources makes the holder the element.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;
import de.syvovio.model.charts.ChartDatasource;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ChartDatasourcesHandler extends ElementHandler<ChartDatasourcesHandler.Datasources> {
  static class Datasources {
    List<ChartDatasource> sourceList = new ArrayList<>();
  }

  /**
   * Created on the first ntv:results inside a datasource and reset for each later one.
   */
  private ChartDataHandler chartDataHandler = null;

  private Datasources result = null;
  private boolean started = false;
  private ChartDatasource currentSource = null;

  ChartDatasourcesHandler(final String namespace, final String localName, final String qualifiedName,
      final Attributes attributes, final ElementAccess elementAccess) throws SAXException {
    super(elementAccess);
    init(namespace, localName, qualifiedName, attributes);
  }

  public static boolean handlesElement(final String namespace, final String localName, final Attributes attributes) {
    return "datasources".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespace);
  }

  @Override
  protected boolean handleStartElement(final String namespace, final String localName, final String qualifiedName,
      final Attributes attributes) throws SAXException {
    // The holder is pushed only at the first matching tag; started then stays true until
    // resetData.
    if (!started && handlesElement(namespace, localName, attributes)) {
      objectStack.push(new Datasources());
      started = true;
    } else if (started) {
      if (currentSource == null && "datasource".equals(localName)
          && Constants.NAMESPACE_NTV_URI.equals(namespace)) {
        currentSource = createDatasource(attributes);
      } else if (currentSource != null) {
        if (ChartDataHandler.handlesElement(namespace, localName, attributes)) {
          if (null == this.chartDataHandler) {
            this.chartDataHandler = new ChartDataHandler(namespace, localName, qualifiedName, attributes, elementAccess);
          } else {
            this.chartDataHandler.reset(namespace, localName, qualifiedName, attributes);
          }
          registerElementHandler(this.chartDataHandler);
        }
      } else {
        // Elements other than ntv:datasource that appear directly under datasources make this
        // return false.
        return false;
      }
    }
    return started;
  }

  private ChartDatasource createDatasource(final Attributes attributes) {
    ChartDatasource datasource = new ChartDatasource();
    // Each attribute comes from its first ntv-namespaced occurrence; any that is absent stays null
    // on the datasource.
    String id = null, url = null, date = null;
    for (int i = 0; i < attributes.getLength(); i++) {
      if (id == null && "id".equals(attributes.getLocalName(i)) && 
          Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i))) {
        id = attributes.getValue(i);
      } else if (url == null && "url".equals(attributes.getLocalName(i)) && 
          Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i))) {
        url = attributes.getValue(i);
      } else if (date == null && "publishdate".equals(attributes.getLocalName(i)) && 
          Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i))) {
        date = attributes.getValue(i);
      }
    }
    datasource.setId(id);
    datasource.setUrl(url);
    datasource.setPublishDate(date);
    return datasource;
  }

  @Override
  protected void handleEndElement(final String namespace, final String localName, final String qualifiedName,
      final String text) throws SAXException {
    // collect datasources
    if (started && "datasource".equals(localName)) {
      ((Datasources) objectStack.firstElement()).sourceList.add(currentSource);
      currentSource = null;
    } else if (started && "datasources".equals(localName)) {
      result = ((Datasources) objectStack.firstElement());
    }
    
    // single datasource stuff
    if (currentSource != null) {
      if ("headline".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespace)) {
        currentSource.setTitle(text);
      } else if ("subheadline".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespace)) {
        currentSource.setInfo(text);
      } else if ("comment".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespace)) {
        currentSource.setComment(text);
      } else if ("footerhint1".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespace)) {
        currentSource.setFooterHint1(text);
      } else if ("footerhint2".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespace)) {
        currentSource.setFooterHint2(text);
      }
    }
  }

  @Override
  protected void elementHandlerCompleted(final Object elementHandler) {
    // Chart values that arrive while no datasource is open are dropped; otherwise the whole list
    // from the finished ChartDataHandler is added to the current source.
    if (currentSource != null && elementHandler instanceof ChartDataHandler.ChartDataWrapper) {
      currentSource.addValues(((ChartDataHandler.ChartDataWrapper)elementHandler).data);
    }
  }

  @Override
  public Datasources getElement() {
    return result;
  }

  @Override
  protected void resetData() {
    result = null;
    started = false;
    currentSource = null;
  }
}
