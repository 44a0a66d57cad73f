/*
 * Reads a ticker element in the version 1.3 namespace into a SportsSection and fills it with
 * content from ticker and external child elements. handleStart parses the section attributes and
 * pushes the section onto the objects stack. It then hands matching children to reused
 * TickerHandler and ExternalHandler children, and handleResult adds what they produce to the
 * section. handleText, on the section's closing tag, makes the section the result that buildResult
 * returns.
 */
package app.content;

import app.aspect.NtvNamespaces;
import app.content2.ContentHandlerEnvironment;
import app.xml.base.RootHandler;
import de.eldelio.ntv.data.content.ContentItem;
import de.eldelio.ntv.data.content.ExternalContent;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.Section.Type;
import de.eldelio.ntv.data.content.SportTicker;
import de.eldelio.ntv.data.content.SportsSection;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SportsSectionHandler extends RootHandler {

	private SportsSection currentSection = null;
	
	protected boolean inSection = false;
	protected String sectionQName = null;
	private TickerHandler tickerHandler;
	private ExternalHandler extraHandler;
	/**
	 * Set from the section's id attribute and copied onto each ticker ExternalContent; it is only
	 * filled while null, so clearState must run before another section is parsed.
	 */
	private String sectionId = null;
	
	public SportsSectionHandler(ContentHandlerEnvironment context, String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super(context);
		this.dispatchStart(uri, localName, qName, attributes);
	}

	private SportsSection peekSection() {
		return (SportsSection) this.objects.firstElement();
	}

	
	/**
	 * Only the version 1.3 namespace matches; a ticker element in any other namespace does not
	 * open a section.
	 */
	public static boolean isTickerTag(String uri, String localName) {
		return ("ticker".equals(localName) && NtvNamespaces.namespaceV1_3.equals(uri));
	}
	
	@Override
	protected void handleResult(Object result) {
		// Among content items, only ExternalContent is added; any other ContentItem result is
		// dropped.
		if (result instanceof ContentItem) {
			Section section = peekSection();
			if (result instanceof ExternalContent) {
				section.addContent((ContentItem) result);	
			}
		} else if (result instanceof SportTicker) {
			SportsSection section = peekSection();
			if (section instanceof SportsSection) {
				section.setOverview(((SportTicker)result).getOverview());
			}
			// A ticker result is wrapped in an ExternalContent tagged with the section id, after
			// its overview has been copied onto the section.
			ExternalContent ext = new ExternalContent();
			ext.setSportTicker((SportTicker)result);
			ext.setSectionId(this.sectionId);
			section.addContent(ext);
		}
	}

	@Override
	protected void handleText(String uri, String localName, String qName,
			String content) {
		if (this.inSection && ! this.objects.isEmpty()) {
			if ((this.sectionQName != null && this.sectionQName.equals(qName)) || 
					((this.sectionQName == null && isTickerTag(uri, localName)))) {
				this.currentSection = this.peekSection();
			}
		}
	}

	@Override
	protected boolean handleStart(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Only the first ticker element opens a section; later ticker elements inside it are
		// checked as ticker or external content instead.
		if (! this.inSection && isTickerTag(uri, localName)) {
			SportsSection s = parseSection(attributes);
            // parseSection returns null for unsupported types, which leaves inSection false so
            // that the element's children are skipped.
            this.inSection = s != null;
            if (this.inSection) {
            	if (qName != null) {
            		this.sectionQName = qName;
            	}
            	this.objects.push(s);
            }
		} else if (inSection) {
			// Each child handler is built once and restarted for later matching elements.
			if (TickerHandler.matches(uri, localName, attributes)) {
				if (this.tickerHandler == null) {
					this.tickerHandler = new TickerHandler(this.context, uri, localName, qName, attributes);
				} else {
					this.tickerHandler.restart(uri, localName, qName, attributes);
				}
				setChild(this.tickerHandler);
			} else if (ExternalHandler.matches(uri, localName, attributes)) {
				if (this.extraHandler == null) {
					this.extraHandler = new ExternalHandler(this.context, uri, localName, qName, attributes);
				} else {
					this.extraHandler.restart(uri, localName, qName, attributes);
				}
				setChild(this.extraHandler);
			}
		} 
		
		return true;
	}

	@Override
	protected void clearState() {
		this.currentSection = null;
		this.inSection = false;
		this.sectionId = null;
	}

	protected SportsSection parseSection(Attributes attrs) {
		String localName;
		
		SportsSection sportsSection = null;
		Section.Type type = null;
		String name = null;
		String url = null;
		// Holds header visibility rather than hiddenness: it starts true, and headless can flip
		// it.
		boolean hidden = true;
		
		// The loop reads every attribute, so id and headless are found in any order.
		for (int idx = 0; idx < attrs.getLength(); ++idx) {
			localName = attrs.getLocalName(idx);
			if (name == null && "name".equals(localName)) {
				if (! NtvNamespaces.namespaceV1_0.equals(attrs.getURI(idx)) &&
						! NtvNamespaces.namespaceV1_3.equals(attrs.getURI(idx))) {
					continue;
				}
				name = attrs.getValue(idx);
			} else if (url == null && "url".equals(localName)) {
				if (! NtvNamespaces.namespaceV1_0.equals(attrs.getURI(idx)) &&
						! NtvNamespaces.namespaceV1_3.equals(attrs.getURI(idx))) {
					continue;
				}
				url = attrs.getValue(idx);
			}
			else if (sectionId == null && "id".equals(localName)) {
				if (! NtvNamespaces.namespaceV1_0.equals(attrs.getURI(idx)) &&
						! NtvNamespaces.namespaceV1_3.equals(attrs.getURI(idx))) {
					continue;
				}
				sectionId = attrs.getValue(idx);
			} else if (type == null && "type".equals(localName)) {
				if (! NtvNamespaces.namespaceV1_0.equals(attrs.getURI(idx)) &&
						! NtvNamespaces.namespaceV1_3.equals(attrs.getURI(idx))) {
					continue;
				}
				type = Type.getByAttribute(attrs.getValue(idx));
			}
			else if ("headless".equals(localName)) { 
				if (! NtvNamespaces.namespaceV1_0.equals(attrs.getURI(idx)) &&
						! NtvNamespaces.namespaceV1_3.equals(attrs.getURI(idx))) {
					continue;
				}
				// Example: headless="true" gives false and hides the header; headless="false", or
				// any other value, gives true.
				hidden=!Boolean.parseBoolean(attrs.getValue(idx));
			}
		}
		// Example: type BOXING_TEASER builds a section constructed with BOXING_TICKER, though
		// setSectionType below still records BOXING_TEASER; any type other than the four listed
		// gives null.
		if (Type.BOXING_TEASER == type) {
			sportsSection = new SportsSection(Type.BOXING_TICKER);
		} else if (Type.SPORTS_TICKER == type || Type.FOOTBALL_TICKER == type
				|| Type.FORMULA1_TICKER == type) {
			sportsSection = new SportsSection(type);
		} 
		if (sportsSection != null) {
			sportsSection.setSectionName(name);
			sportsSection.setUrl(url);
			sportsSection.setSectionType(type);
			sportsSection.setHeaderVisible(hidden);
		}
		return sportsSection;
		
	}

	@Override
	public SportsSection buildResult() {
		return this.currentSection;
	}
}
