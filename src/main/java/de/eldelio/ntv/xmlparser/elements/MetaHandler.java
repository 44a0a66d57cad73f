/*
 * Collects the statistics and ad definitions found inside a meta element into one MetaInformation.
 * The first meta start creates the result object, and nested statistics and ads elements go to
 * reused child handlers. Their results come back through elementHandlerCompleted and are stored on
 * that object, so the meta start must come before any child result.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.data.tracking.Statistics;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MetaHandler extends ElementHandler<MetaHandler.MetaInformation> {

	private MetaInformation element;
	private boolean metaStarted = false;
	private StatisticsHandler statisticsHandler = null;
	private AdsHandler adsHandler = null;
	
	public MetaHandler(String defaultNSUri, String localName, String qName, 
	        Attributes attributes, ElementAccess elementAccess) throws SAXException {
		super(elementAccess);
		init(defaultNSUri, localName, qName, attributes);
	}
	
	@Override
	public MetaInformation getElement() {
		return element;
	}

	@Override
	protected void resetData() {
		this.element = null;
		this.metaStarted = false;
	}

	@Override
	protected boolean handleStartElement(String defaultNSUri, String localName,
			String qName, Attributes attributes) throws SAXException {
		// A meta element starts a new result only when none is open, so a meta nested inside
		// another is not treated as a new start.
		if(localName.equals("meta") && !metaStarted) {
			metaStarted = true;
			element = new MetaInformation();
			return true;
		}
		else if(metaStarted) {
			if(localName.equals("statistics")) {
				if(statisticsHandler == null) {
				    statisticsHandler = new StatisticsHandler(	defaultNSUri, 
									    						localName, 
									    						qName, 
									    						attributes, 
									    						elementAccess);
				}
				else {
					statisticsHandler.reset(defaultNSUri, localName, qName, attributes);
				}
				registerElementHandler(statisticsHandler);
				return true;
			}
			else if (AdsHandler.handlesElement(defaultNSUri, localName)) {
				if(adsHandler == null) { 
					adsHandler = new AdsHandler(defaultNSUri, localName, qName, attributes, elementAccess);
				}
				else {
					adsHandler.reset(defaultNSUri, localName, qName, attributes);
				}
				
				registerElementHandler(adsHandler);
				return true;
			}
		}
		// Returns false for elements before the meta start and for unrecognised children inside
		// it.
		return false;
	}

	@Override
	protected void handleEndElement(String defaultNSUri, String localName, String qName, String text)
			throws SAXException {
		if(localName.equals("meta")) {
			// Closing meta lets a following meta element start a fresh MetaInformation.
			metaStarted = false;
		}
	}
	
	@Override
	protected void elementHandlerCompleted(Object data) {
		// Writes into the object created at the meta start; a later statistics or ads result
		// replaces the earlier one.
		if(data instanceof Statistics) {
			element.statistics = (Statistics)data;
		}
		else if(data instanceof AdsHandler.AdDefinitions) {
			element.adDefinitions = ((AdsHandler.AdDefinitions)data).getDefinitions();
		}
	}
	
	public static class MetaInformation {
		private Statistics statistics;
		private List<Advertisement> adDefinitions;
		
		public Statistics getStatistics() {
			return statistics;
		}
		
		public List<Advertisement> getAdDefinitions() {
			return adDefinitions;
		}
	}

}
