/*
 * Builds a TVSchedule from a schedule element. The opening tag supplies its NTV-namespace
 * publishdate and state attributes. Each program element inside goes to a single, reused
 * ProgramEntryHandler, whose ProgramEntry results collect in programEntryList. On the closing tag
 * the date is cut to its first space-separated token and parsed as dd.MM.yyyy. A TVSchedule is
 * then built from a weekday-prefixed title, the parsed date, the live flag and the collected list.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.data.tv.ProgramEntry;
import de.eldelio.ntv.data.tv.TVSchedule;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TVScheduleHandler extends ElementHandler<TVSchedule> {
	/**
	 * Null until the closing schedule tag; resetData sets it back to null.
	 */
	private TVSchedule tvSchedule;
	private String date;
	/**
	 * Set by the schedule start tag and cleared at its end; program elements are delegated only
	 * while it is true. resetData does not touch it.
	 */
	private boolean started = false;
	private boolean live = false;
	private ProgramEntryHandler programEntryHandler;
	private List<ProgramEntry> programEntryList = new ArrayList<ProgramEntry>();
	
	public TVScheduleHandler(String namespaceURI, String localName, String qName, Attributes attributes, ElementAccess elementAccess) throws SAXException {
		super(elementAccess);
        init(namespaceURI, localName, qName, attributes);
    }

	@Override
	protected void elementHandlerCompleted(Object element) {
		// Anything other than a ProgramEntry is ignored.
		if(element instanceof ProgramEntry) {
			programEntryList.add((ProgramEntry) element);
		}
	}

	@Override
	public TVSchedule getElement() {
		return tvSchedule;
	}

	@Override
	protected void resetData() {
		tvSchedule = null;
		// A fresh list rather than clear(), so this handler never empties the list it handed to an
		// earlier TVSchedule.
		programEntryList = new ArrayList<ProgramEntry>();
		date = null;
		live = false;
	}

	@Override
	protected boolean handleStartElement(String namespaceURI, String localName, String qName, Attributes attributes) throws SAXException {
		// The schedule tag is recognised by local name in any namespace, but its attributes count
		// only in the NTV namespace. state must equal "live" exactly; any other value makes live
		// false.
		if(localName.equals("schedule")) {
			started = true;
			for (int i = 0; i < attributes.getLength(); i++) {
				String name = attributes.getLocalName(i);
				if("publishdate".equals(name)){
					if(Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i))) {
						date = attributes.getValue(i);
					}
				} else if ("state".equals(name)){
					if(Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i))) {
						live = "live".equals(attributes.getValue(i));
					}
				}
			}
		} else if (started && localName.equals("program")) {
			// One ProgramEntryHandler is created for the first program and reset for every later
			// one.
			if(programEntryHandler == null) {
				programEntryHandler = new ProgramEntryHandler(namespaceURI, localName, qName, attributes, elementAccess);
			} else {
				programEntryHandler.reset(namespaceURI, localName, qName, attributes);
			}
			registerElementHandler(programEntryHandler);
		}
		// Returns true for every start element.
		return true;
	}

	@Override
	protected void handleEndElement(String namespaceURI, String localName, String qName, String elementValue) throws SAXException {
		if (localName.equals("schedule")) {
			started = false;
			// Only the first space-separated token is kept, and a missing date becomes an empty
			// string that fails to parse below. A value made only of spaces splits to an empty
			// array, which the length check handles by keeping the value unchanged.
			String[] splittedDate = (date != null ? date : "").split(" "); // there is something appended, which we do not need.
			if(splittedDate.length > 0) {
				date = splittedDate[0];
			}
			Date readableDate = null;
			String dayOfWeek = "";
			try {
				SimpleDateFormat simpleFormat = new SimpleDateFormat("dd.MM.yyyy");
				// A parse failure is caught below, leaving readableDate null and dayOfWeek empty.
				// On success the same formatter switches to EEE to render the abbreviated weekday
				// in the default locale.
				readableDate = simpleFormat.parse(date);
				simpleFormat.applyPattern("EEE");
				dayOfWeek = simpleFormat.format(readableDate);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The title is the weekday directly followed by the trimmed date with no separator, or
			// just the date if parsing failed.
			tvSchedule = new TVSchedule(dayOfWeek + date, readableDate, live, programEntryList);
		}		
	}

}
