/*
 * Builds a TVSchedule from a "schedule" element. Its start tag supplies the publish date and live
 * state, and each "program" child is parsed by one reused ProgramHandler whose ProgramEntry
 * results are collected. The schedule is assembled when the schedule element ends.
 */
package app.content;

import de.eldelio.ntv.data.tv.ProgramEntry;
import de.eldelio.ntv.data.tv.TVSchedule;

import app.aspect.NtvNamespaces;
import app.content2.ContentHandlerEnvironment;
import app.xml.base.RootHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler für das TV-Programm.
 */
public class TvScheduleHandler extends RootHandler {
	private TVSchedule schedule;
	/**
	 * Passed to the TVSchedule as built; clearState assigns a new list instead of clearing this
	 * one, so the list given to an earlier schedule is not emptied.
	 */
	private List programs = new ArrayList();
	private String publishDate; 
	private boolean isLive = false;
	private ProgramHandler programHandler; 
	private boolean inSchedule = false; 

	public TvScheduleHandler(ContentHandlerEnvironment ctx, String nsURI, String localName, String qName, Attributes attrs)
			throws SAXException {
		super(ctx);
		dispatchStart(nsURI, localName, qName, attrs);
	}
	
	@Override
	protected void handleResult(Object result) {
		if (result instanceof ProgramEntry) { 
			programs.add((ProgramEntry) result);
		}
	}
	
	@Override
	protected void handleText(String nsURI, String localName, String qName, String chars) {
		if (localName.equals("schedule")) {
			inSchedule = false;
			// Assume 16.01.2011 13:09:08 
			// only dd.MM.yyyy
			String[] split = publishDate == null ? new String[] { "" } : publishDate.split(" ");
			// Only the part before the first space is kept. A missing publish date becomes "",
			// which fails to parse, leaving the date null and the weekday empty.
			if (split.length > 0) {
				publishDate = split[0]; 
			}
			Date date = null;
			String dayOfWeek = ""; 
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy"); 
				date = sdf.parse(publishDate);
				// The same formatter is switched to "EEE", the abbreviated weekday in the default
				// locale, which is prefixed to the date with no separator.
				sdf.applyPattern("EEE");
				dayOfWeek = sdf.format(date);		
			} catch (Exception e) {
				e.printStackTrace();
				dayOfWeek = "";
			}			
			schedule = new TVSchedule(dayOfWeek + publishDate, date, isLive, programs);
		}
	}

	@Override
	protected boolean handleStart(
			String nsURI, 
			String localName, 
			String qName, 
			Attributes attrs) throws SAXException {
		if (localName.equals("schedule")) {
			inSchedule = true; 
			for(int i = 0; i < attrs.getLength(); i++) {
				String localNameAttr = attrs.getLocalName(i);
				if ("publishdate".equals(localNameAttr)) {
					// publishdate and state count only in the v1.0 namespace, and state must be
					// exactly "live" for a live schedule.
					if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i))) {
						publishDate = attrs.getValue(i);
						continue;
					}
				}
				if ("state".equals(localNameAttr)) {
					if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i))) {
						isLive = "live".equals(attrs.getValue(i));
						continue;
					}
				}
			}
		} else if(inSchedule && localName.equals("program")) {
			// Programs are delegated only between the schedule's start and end, because handleText
			// clears inSchedule at that end.
			if (programHandler == null) {
				programHandler = new ProgramHandler(context, nsURI, localName, qName, attrs);
			} else {
				programHandler.restart(nsURI, localName, qName, attrs);
			}
			setChild(programHandler);
		}
		return true;
	}
	
	@Override 
	protected void clearState() {
		schedule = null;
		programs = new ArrayList();
		publishDate = null;
		isLive = false;
	}

	@Override
	public TVSchedule buildResult() {
		return schedule;
	}
}
