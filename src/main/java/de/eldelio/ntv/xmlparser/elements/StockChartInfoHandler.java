/*
 * Turns the ntv attributes of a "chart" element into a StockChartInfo. The chart is accepted as
 * root only when StandardUtil.hasContent accepts its ntv url. Acceptance records the root's
 * qualified name and pushes the object onto objectStack. The end tag with that same qualified name
 * copies the bottom of the stack into element. The handler has no sub-handlers.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.data.content.StockChartInfo;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;
import de.eldelio.robotarms.util.StandardUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class StockChartInfoHandler extends ElementHandler<StockChartInfo> {
	
	private StockChartInfo element = null;
    /**
     * Also acts as the started flag: null means no chart has been accepted yet.
     */
    private String qualifiedRootTag = null;

	public StockChartInfoHandler(String namespaceURI, String localName, String qualifiedName, Attributes atts, ElementAccess elementAccess) throws SAXException {
    	super(elementAccess);
		init(namespaceURI, localName, qualifiedName, atts);
    }

	public static boolean handlesElement(String namespace, String localName) {
    	return "chart".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespace);
    }
	
	@Override public StockChartInfo getElement() {
		return this.element;
	}

	@Override protected void resetData() {
		this.element = null;
		this.qualifiedRootTag = null;
	}

	@Override protected boolean handleStartElement(String namespace, String localName, String qualifiedName, Attributes atts) throws SAXException {		
		// A chart without a usable url is not accepted, so a later chart element can still become
		// the root.
		if (this.qualifiedRootTag == null && handlesElement(namespace, localName)) {
			StockChartInfo chartInfo = createChartInfo(atts);
			if (chartInfo != null) {
				this.qualifiedRootTag = qualifiedName;
				objectStack.push(chartInfo);
				return true;
			}
		}
		// True until a root is accepted, false for every element after that, including nested
		// charts.
		return (this.qualifiedRootTag == null);
	}

	private StockChartInfo createChartInfo(Attributes atts) {
		String url = null;
		String changePercent = null;
		String trend = null;
		String currentValue = null;
		String instrumentId = null;
		String arbitrageId = null;
		String isin = null;
		
		// Only attributes in the ntv namespace count, and the null checks keep the first
		// occurrence of each name. Note that the ntv "change" attribute is stored as the trend.
		for (int i=0; i<atts.getLength(); i++) {
    		if (url == null && "url".equals(atts.getLocalName(i)) && Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
    			url = atts.getValue(i);
    		}
    		else if (changePercent == null && "changepercent".equals(atts.getLocalName(i)) && Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
    			changePercent = atts.getValue(i);
    		}
    		else if (trend == null && "change".equals(atts.getLocalName(i)) && Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
    			trend = atts.getValue(i);
    		}
    		else if (currentValue == null && "value".equals(atts.getLocalName(i)) && Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
    			currentValue = atts.getValue(i);
    		}
    		else if (isin == null && "isin".equals(atts.getLocalName(i)) && Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
    			isin = atts.getValue(i);
    		}
    		else if (instrumentId == null && "instrumentid".equals(atts.getLocalName(i)) && Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
    			instrumentId = atts.getValue(i);
    		} else if (arbitrageId == null && "arbitrageid".equals(atts.getLocalName(i)) && Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
    			arbitrageId = atts.getValue(i);
    		}
		}
		
		// For example, a chart carrying only ntv url and ntv isin yields an object with those two
		// fields set and the rest null; without a url the result is null.
		if (StandardUtil.hasContent(url)) {
			StockChartInfo chartInfo = new StockChartInfo();
			chartInfo.setChartUrl(url);
			chartInfo.setChangePercent(changePercent);
			chartInfo.setTrend(trend);
			chartInfo.setCurrentValue(currentValue);
			chartInfo.setInstrumentId(instrumentId);
			chartInfo.setIsin(isin);
			chartInfo.setArbitrageId(arbitrageId);
			return chartInfo;
		}
		return null;
	}

	@Override protected void handleEndElement(String namespace, String localName, String qualifiedName, String content) throws SAXException {
		if (this.qualifiedRootTag != null && this.qualifiedRootTag.equals(qualifiedName)) {
			// The bottom of the stack is the StockChartInfo pushed at the root start tag.
			this.element = (StockChartInfo) objectStack.firstElement();
		}
	}

	/**
	 * No sub-handlers are registered, so there is nothing to collect.
	 */
	@Override protected void elementHandlerCompleted(Object contentObject) {}
}
