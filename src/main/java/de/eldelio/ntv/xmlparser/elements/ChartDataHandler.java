/*
 * Collects the chart values of one ntv:results element into a ChartDataWrapper. The opening
 * results tag pushes an empty wrapper on objectStack. Each outermost ntv:result inside it starts a
 * ChartValue, filled from its attributes and child elements, and closing that result appends the
 * value to the wrapper. Results nested inside a result are only counted, so their closing tags do
 * not end the outer value. The wrapper becomes the element at the closing results tag, and
 * resetData clears the state for reuse.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;
import de.eldelio.robotarms.util.Tag;
import de.syvovio.model.charts.ChartValue;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ChartDataHandler extends ElementHandler<ChartDataHandler.ChartDataWrapper> {
  /**
   * Plain holder for the collected values, filled in document order of the outermost result
   * elements.
   */
  static class ChartDataWrapper {
    List<ChartValue> data = new ArrayList<>();
  }
  
  private ChartDataWrapper result = null;
  private boolean started = false;
  private ChartValue currentData = null;
  /**
   * Number of ntv:result elements currently open inside the value being built; e.g. for result >
   * result it goes from 0 to 1 at the inner open and back to 0 at the inner close, so only the
   * outer close appends.
   */
  private int nestedResultDepth = 0;

  ChartDataHandler(final String namespace, final String localName, final String qualifiedName,
      final Attributes attributes, final ElementAccess elementAccess) throws SAXException {
    super(elementAccess);
    init(namespace, localName, qualifiedName, attributes);
  }

  public static boolean handlesElement(final String namespace, final String localName, final Attributes attributes) {
    return "results".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespace);
  }

  @Override
  protected boolean handleStartElement(final String namespace, final String localName, final String qualifiedName,
      final Attributes attributes) throws SAXException {
    if (!started && handlesElement(namespace, localName, attributes)) {
      objectStack.push(new ChartDataWrapper());
      started = true;
    } else if (started) {
      if (currentData == null && "result".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespace)) {
        currentData = createData(attributes);
      } else if (currentData != null) {
        if ("result".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespace)) {
          // A result inside an open value is only counted, so its children still write into the
          // outer value.
          nestedResultDepth++;
        } else if ("value".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespace)) {
          // For ntv:value, the ntv:decimal attribute becomes the numeric value; e.g.
          // ntv:decimal="12.5" sets 12.5f, while text that fails to parse is logged and leaves the
          // value unset.
          for (int i = 0; i < attributes.getLength(); i++) {
            if ("decimal".equals(attributes.getLocalName(i))
                && Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i))) {
              try {
                currentData.setValue(Float.parseFloat(attributes.getValue(i)));
              } catch (Exception e) {
                Log.e(Tag.of(this), "invalid chart value '" + attributes.getValue(i) + "'", e);
              }
            }
          }
        } else if ("label".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespace)) {
          // Same parsing as for value, but ntv:label fills the second value.
          for (int i = 0; i < attributes.getLength(); i++) {
            if ("decimal".equals(attributes.getLocalName(i))
                && Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i))) {
              try {
                currentData.setSecondValue(Float.parseFloat(attributes.getValue(i)));
              } catch (Exception e) {
                Log.e(Tag.of(this), "invalid secondary chart value '" + attributes.getValue(i) + "'", e);
              }
            }
          }
        }
      } else {
        // Outside any result, elements other than ntv:result within results make this return
        // false.
        return false;
      }
    }
    return started;
  }

  /**
   * The first ntv:accentcolor attribute supplies the colour; without one the colour is set to
   * null.
   */
  private ChartValue createData(final Attributes attributes) {
    ChartValue value = new ChartValue();
    String color = null;
    for (int i = 0; i < attributes.getLength(); i++) {
      if (color == null && "accentcolor".equals(attributes.getLocalName(i))
          && Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i))) {
        color = attributes.getValue(i);
      }
    }
    value.setColor(color);
    return value;
  }

  @Override
  protected void handleEndElement(final String namespace, final String localName, final String qualifiedName,
      final String text) throws SAXException {
    // The "results" end tag is matched by local name only. Closing an outermost ntv:result adds it
    // to the wrapper and clears currentData.
    if (started && nestedResultDepth > 0 && "result".equals(localName)
        && Constants.NAMESPACE_NTV_URI.equals(namespace)) {
      nestedResultDepth--;
    } else if (started && "result".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespace)) {
      ((ChartDataWrapper) objectStack.firstElement()).data.add(currentData);
      currentData = null;
    } else if (started && "results".equals(localName)) {
      result = ((ChartDataWrapper) objectStack.firstElement());
    }

    // details of the data elements
    if (currentData != null) {
      if ("headline".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespace)) {
        currentData.setLabel(text);
      } else if ("value".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespace)) {
        currentData.setValueText(text);
      } else if ("label".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespace)) {
        currentData.setSecondValueText(text);
      }
    }
  }

  @Override
  public ChartDataWrapper getElement() {
    return result;
  }

  @Override
  protected void resetData() {
    result = null;
    started = false;
    currentData = null;
    nestedResultDepth = 0;
  }

  @Override
  protected void elementHandlerCompleted(final Object elementHandler) {
  }
}
