/*
 * Parses an ntv:chart element into a ChartData. The chart starts only if its ntv:type attribute
 * maps to a ChartType; id and url come from the same tag, and the headline, subheadline and
 * message end tags fill in its texts. An ntv:datasources element inside the chart goes to a reused
 * ChartDatasourcesHandler, whose list is added to the chart on completion. The chart becomes the
 * element at its end tag.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;
import de.syvovio.model.charts.ChartData;
import de.syvovio.model.charts.ChartData.ChartType;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ChartHandler extends ElementHandler<ChartData> {
  private ChartData result = null;
  private boolean started = false;
  
  private ChartDatasourcesHandler datasourcesHandler = null;
  
  public ChartHandler(final String namespace, final String localName, final String qualifiedName, final Attributes attributes, final ElementAccess elementAccess) throws SAXException {
    super(elementAccess);
    init(namespace, localName, qualifiedName, attributes);
  }
  
  public static boolean handlesElement(final String namespace, final String localName, final Attributes attributes) {
    return "chart".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespace);
  }

  @Override
  protected boolean handleStartElement(final String namespace, final String localName, final String qualifiedName, final Attributes attributes) throws SAXException {
    if (!started && handlesElement(namespace, localName, attributes)) {
      ChartType type = null;
      String id = null, url = null;
      for (int i = 0; i < attributes.getLength(); i++) {
        if (id == null && "id".equals(attributes.getLocalName(i)) && 
            Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i))) {
          id = attributes.getValue(i);
        } else if (url == null && "url".equals(attributes.getLocalName(i)) && 
            Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i))) {
          url = attributes.getValue(i);
        } else if (type == null && "type".equals(attributes.getLocalName(i)) && 
            Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i))) {
          // The first ntv:type attribute decides the type; if fromSerializedName gives null, the
          // handler stays unstarted, no chart is pushed and the method returns false.
          type = ChartType.fromSerializedName(attributes.getValue(i));
        }
      }
      if (type != null) {
        ChartData chart = new ChartData();
        // Pushed on objectStack so the end-tag and completion handlers can reach it as the first
        // element.
        objectStack.push(chart);
        started = true;
        chart.setChartType(type);
        chart.setId(id);
        chart.setUrl(url);
      }
    } else if (started && ChartDatasourcesHandler.handlesElement(namespace, localName, attributes)) {
      // One datasources handler serves every chart this instance parses: it is created once, then
      // reset with each new start tag.
      if (null == this.datasourcesHandler) {
        this.datasourcesHandler = new ChartDatasourcesHandler(namespace, localName, qualifiedName, attributes, elementAccess);
      } else {
        this.datasourcesHandler.reset(namespace, localName, qualifiedName, attributes);
      }
      registerElementHandler(this.datasourcesHandler);
    }
    return started;
  }
  
  @Override
  protected void handleEndElement(final String namespace, final String localName, final String qualifiedName, final String text) throws SAXException {
    // End tags of a chart whose type was not recognised are ignored entirely.
    if (!started) {
      return;
    }
    // Matched by local name only, unlike the text elements below.
    if ("chart".equals(localName)) {
      result = ((ChartData) objectStack.firstElement());
    } else if ("headline".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespace)) {
      ((ChartData) objectStack.firstElement()).setHeadline(text);
    } else if ("subheadline".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespace)) {
      ((ChartData) objectStack.firstElement()).setSubheadline(text);
    } else if ("message".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespace)) {
      ((ChartData) objectStack.firstElement()).setEmptyText(text);
    }
  }

  @Override
  protected void elementHandlerCompleted(final Object elementHandler) {
    // Datasource lists are appended to the chart; other completed results are ignored.
    if (elementHandler instanceof ChartDatasourcesHandler.Datasources) {
      ((ChartData) objectStack.firstElement()).addDatasources(((ChartDatasourcesHandler.Datasources)elementHandler).sourceList);
    }
  }

  @Override
  public ChartData getElement() {
    return result;
  }

  @Override
  protected void resetData() {
    result = null;
    started = false;
  }

}
