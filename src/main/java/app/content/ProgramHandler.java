/*
 * Turns a "program" element into a ProgramEntry. Its opening tag supplies the publish date and
 * whether the state is live, and nested headline and teaser fields supply text. The entry is built
 * when handleText reports the program element.
 */
package app.content;

import app.aspect.NtvNamespaces;
import app.content2.ContentHandlerEnvironment;
import app.xml.base.RootHandler;

import de.eldelio.ntv.data.tv.ProgramEntry;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ProgramHandler extends RootHandler {
	private ProgramEntry entry;
	private String headline;
	private String teaser;
	private String publishDate;
	private boolean live;
	private boolean inProgram = false;
	private String currentField = null;
	
	public ProgramHandler(ContentHandlerEnvironment env,
			String uri, String localName, String qName,
			Attributes attrs) throws SAXException {
		super(env);
		dispatchStart(uri, localName, qName, attrs);
	}
	
	/**
	 * Returns the first v1.0-namespaced "name" attribute, or null when there is none.
	 */
	private String readName(Attributes attrs) {
		for (int i=0; i < attrs.getLength(); i++) {
			if ("name".equals(attrs.getLocalName(i))) {
    			 if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
    				 return attrs.getValue(attrs.getQName(i));
    		 }
		}
		
		return null;
	}

	@Override
	protected void handleResult(Object text) {
	}

	@Override
	protected void handleText(String uri, String localName, String qName,
			String text) {
	    // The entry is built from whatever was collected; after clearState, a missing headline or
	    // teaser arrives as an empty string rather than null.
	    if (localName.equals("program")) {
	        inProgram = false;
            entry = new ProgramEntry(publishDate, live, headline, teaser);
	    }
	    else if (inProgram) {
	        if (currentField != null && "field".equals(localName) && NtvNamespaces.namespaceV1_0.equals(uri)) {
	            if ("headline".equals(currentField)) {
	                headline = text;
	            }
	            else if ("teaser".equals(currentField)) {
	                teaser = text;
	            }
	            currentField = null;
	        }
	    }
	}

	@Override
	protected boolean handleStart(String uri, String localName, String qName,
			Attributes attrs) {
	    if (localName.equals("program")) {
	        inProgram = true;
	        for (int i=0; i < attrs.getLength(); i++) {
	            String attrName = attrs.getLocalName(i);
	            if ("publishdate".equals(attrName)) {
	                if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
	                    publishDate = attrs.getValue(i);
	            }
	            else if ("state".equals(attrName)) {
                    // Any state value other than exactly "live" gives false; with no state
                    // attribute the previous value is kept.
                    if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
                        live = "live".equals(attrs.getValue(i));
	            }
	        }
	    }
	    else if (inProgram) {
	        // Names are read for any field element here, but text is used only when the field
	        // closes in the v1.0 namespace, and names other than headline and teaser are dropped.
	        if ("field".equals(localName)) {
	            currentField = readName(attrs);
	        }
	    }
		return true;
	}
	
	@Override
	protected void clearState() {
		headline = "";
		teaser = "";
		publishDate = "";
		live = false;
		inProgram = false;
		entry = null;
	}
	
	@Override
	public ProgramEntry buildResult() {
		return entry;
	}
}
