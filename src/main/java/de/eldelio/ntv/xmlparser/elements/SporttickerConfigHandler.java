/*
 * Reads the ntv type, layout, navigationid and optionname attributes of a "sportticker" element
 * into fields. getElement builds a new Sportticker from them on each call. The layout name is
 * mapped through Sportticker.Layout.getByLayoutName. Other ntv elements are logged and skipped.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.data.config.Sportticker;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SporttickerConfigHandler extends ElementHandler<Sportticker> {

	private static final String TAG = SporttickerConfigHandler.class.getName();
	
	private String type = null;
	private String layout = null;
	private String navigationId = null;
	private String optionName = null;

	public SporttickerConfigHandler(String nameSpaceURI, String localName, String qualifiedTag, Attributes atts, ElementAccess elementAccess) throws SAXException {
		super(elementAccess);
		init(nameSpaceURI, localName, qualifiedTag, atts);
	}

	@Override public Sportticker getElement() {
		// A sportticker without an ntv "type" attribute yields null, even when the other
		// attributes are present.
		if (this.type != null) {
			return new Sportticker(this.type, Sportticker.Layout.getByLayoutName(this.layout), this.navigationId, this.optionName);
		}
		return null;
	}

	@Override protected void resetData() {
		this.type = null;
		this.layout = null;
		this.navigationId = null;
		this.optionName = null;
	}

	@Override
	protected boolean handleStartElement(String nameSpaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if (Constants.NAMESPACE_NTV_URI.equals(nameSpaceURI)) {
			if ("sportticker".equals(localName)) {
				// Attributes are looked up by namespace URI and local name, so unprefixed or
				// foreign-namespace attributes read as null. A second sportticker element
				// overwrites all four fields, including with null.
				this.type = atts.getValue(Constants.NAMESPACE_NTV_URI, "type");
				this.layout = atts.getValue(Constants.NAMESPACE_NTV_URI, "layout");
				this.navigationId = atts.getValue(Constants.NAMESPACE_NTV_URI, "navigationid");
				this.optionName = atts.getValue(Constants.NAMESPACE_NTV_URI, "optionname");
			}
			else {
				// Elements outside the ntv namespace are skipped without logging.
				Log.i(TAG, String.format("Skipping unknown tag %s", localName));
			}
		}
		return true;
	}

	@Override protected void elementHandlerCompleted(Object contentObject) {
	}

	@Override protected void handleEndElement(String nameSpaceURI, String localName, String qualifiedTag, String data) throws SAXException {
	}
}
