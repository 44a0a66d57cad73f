/*
 * Builds a StockIndex from a composition document. The first of four composition tags seen on an
 * empty stack pushes a StockIndex flagged as an index list. Instrument tags after that go to one
 * reused StockInstrumentHandler, and each completed StockInstrument is added to the index at the
 * bottom of the stack. The matching end tag publishes the index as the result.
 */
package de.eldelio.ntv.xmlparser.documents;

import de.eldelio.ntv.data.stock.StockIndex;
import de.eldelio.ntv.data.stock.StockInstrument;
import de.eldelio.ntv.xmlparser.ContentHandler;
import de.eldelio.ntv.xmlparser.elements.StockInstrumentHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class StockFeedHandler extends ContentHandler<StockIndex> {
	
	private StockIndex element = null;
	
	private StockInstrumentHandler instrumentHandler = null;
	
	public StockFeedHandler() {
		super();
	}

	@Override
	protected boolean handleStartElement(String namespaceUri, String localName, String qName, Attributes atts) throws SAXException {
		// A root is recognised only while the stack is empty, and tags before it are ignored.
		// Instrument tags are delegated only after a root exists.
		if(objectStack.isEmpty()) {
			if("indexComposition".equals(localName) 
					|| "instrumentComposition".equals(localName)
					|| "shareComposition".equals(localName)
					|| "arbitrageComposition".equals(localName)) {
				StockIndex stockIndex = new StockIndex();
				stockIndex.setIndexList(true);
				objectStack.push(stockIndex);
			}
		} else if(StockInstrumentHandler.TAG.equals(localName)) {
			// Created on the first instrument, then reset for each later one.
			if(instrumentHandler == null) {
				instrumentHandler = new StockInstrumentHandler(namespaceUri, localName, qName, atts, elementAccess);
			} else {
				instrumentHandler.reset(namespaceUri, localName, qName, atts);
			}
			registerElementHandler(instrumentHandler);
		}
		return true;
	}

	@Override
	protected void handleEndElement(String namespaceUri, String localName,String qName, String characters) throws SAXException {
		if(!objectStack.isEmpty() && ("indexComposition".equals(localName) 
				|| "instrumentComposition".equals(localName) 
				|| "shareComposition".equals(localName)
				|| "arbitrageComposition".equals(localName))) {
			// The result is published only at a closing composition tag; getResult returns null
			// before that.
			element = (StockIndex)objectStack.firstElement();
		}
	}
	
	@Override
	protected void elementHandlerCompleted(Object element) {
		if(element instanceof StockInstrument) {
			((StockIndex)objectStack.firstElement()).addInstrument((StockInstrument)element);
		}
	}

	@Override
	public StockIndex getResult() {
		return element;
	}

}
