/*
 * Turns a group element into a Section. The opening tag's attributes choose the section subclass
 * and set its title, url, type, style, tracking prefix, header flag and ad flag, and the section
 * is pushed onto objectStack. While started, each nested start element is sent to a child handler,
 * most of them cached and reset for reuse. elementHandlerCompleted merges each finished child
 * result into that section. The group's own end element publishes the section through getElement,
 * and the nested PagingHandler reads paging attributes into a Paging holder that is copied into
 * the section.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.data.config.MenuItem;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.content.ExternalContent;
import de.eldelio.ntv.data.content.Header;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.SectionItem;
import de.eldelio.ntv.data.content.SportTicker;
import de.eldelio.ntv.data.content.SportsSection;
import de.eldelio.ntv.data.content.StoryFlashSection;
import de.eldelio.ntv.data.content.TVScheduleSection;
import de.eldelio.ntv.data.content.TeaserSliderSection;
import de.eldelio.ntv.data.tv.TVSchedule;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;
import de.eldelio.ntv.xmlparser.Namespace;
import de.eldelio.robotarms.util.StandardUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GroupHandler extends ElementHandler<Section>
{

	private PagingHandler pagingHandler;
	/**
	 * The finished section; it stays null until the group's own end element is handled and is
	 * cleared again by resetData.
	 */
	private Section element = null;
    /**
     * Set once the group's start tag has produced a section; nested start elements are dispatched
     * to child handlers only while it is true.
     */
    protected boolean started = false;
    /**
     * Qualified name of the group's start tag, compared with end tags to find the group's own end;
     * while null, local name and namespace are checked instead.
     */
    protected String qualifiedTag = null;
	/**
	 * Cached child handlers: each is built the first time its tag appears and afterwards reset
	 * with the new tag's data, so one instance serves every such element of this group.
	 */
	private TVScheduleHandler tvScheduleHandler = null;
    private SpecialHandler specialHandler = null;
    private AdsHandler adsHandler = null;
    private TeaserHandler teaserHandler = null;
    private ExternalTeaserHandler externalTeaserHandler = null;
    private TeaserSliderHandler teaserSliderHandler = null;
    private InternalBannerHandler internalBannerHandler = null;
    private TickerBoxHandler tickerBoxHandler = null;
    private HeaderHandler headerHandler = null;
    private BreakingNewsHandler breakingNewsHandler = null;
    private ChartHandler chartHandler = null;
    private boolean formula1 = false;
    /**
     * Banner format handed to each SpecialHandler created for special elements.
     */
    private final String bannerFormat;

	
	public GroupHandler(final String namespace, final String tagName, final String qNameString,
	                    final Attributes attributes, final ElementAccess handler, final String bannerGroupFormat)
                                                                                               throws SAXException
    {
	    super(handler);
	    // Assigned before init so it is already set if init leads to handleStartElement creating a
	    // SpecialHandler.
	    this.bannerFormat = bannerGroupFormat;
        init(namespace, tagName, qNameString, attributes);
	}

	@Override
	public Section getElement() {
		return element;
	}

    @Override
    protected void resetData()
    {
         // Clears only element and started; the cached child handlers and qualifiedTag are kept.
         this.element = null;
         this.started = false;
    }    
	
	   /**
	    * Accepts the local name group in either ntv namespace; the same test decides whether a
	    * start element opens the section.
	    */
	   public static boolean handlesElement(final String namespace, final String tagName)
       {
       	  return "group".equals(tagName) &&
       	  	(Constants.NAMESPACE_NTV_URI.equals(namespace) || Constants.NAMESPACE_NTV_13_URI.equals(namespace));
       }

    @Override
    protected boolean handleStartElement(final String namespace, final String tagName, final String qNameString,
            final Attributes attributes) throws SAXException
    {
        // Only the first matching group tag builds the section; any later tag, including another
        // group tag, goes to the started branch.
        if (!started && handlesElement(namespace, tagName))
        {
            final Section section = buildSection(attributes);
            // buildSection as written always returns a section, but an override that returns null
            // leaves the handler unstarted, and later nested tags are then ignored.
            started = (section != null);
            if (started)
            {
                // A null qName leaves qualifiedTag unchanged, so the end tag is then matched by
                // local name and namespace if nothing was recorded.
                if (qNameString != null)
                {
                    this.qualifiedTag = qNameString;
                }
                objectStack.push(section);
            }
        }
        else if (started)
        {
            // firstElement gives the oldest entry, the section pushed when the group started.
            final Object topObject = objectStack.firstElement();
            // Inside a sports section, ticker box elements are consumed here without a child
            // handler, so the TickerBoxHandler branch below serves only other sections.
            if (topObject instanceof SportsSection &&
                TickerBoxHandler.handlesElement(namespace, tagName))
            {
                return true;
            }
            // A TV schedule section sends every nested start element, whatever its tag, to the TV
            // schedule handler, so none of the tag tests below apply to it.
            if(topObject instanceof TVScheduleSection)
            {
                if (tvScheduleHandler == null)
                {
                    tvScheduleHandler = new TVScheduleHandler(namespace, tagName, qNameString, attributes, elementAccess);
                }
                else 
                {
                    tvScheduleHandler.reset(namespace, tagName, qNameString, attributes);
                }
                registerElementHandler(tvScheduleHandler);
            }
            else if (ArticleTeaserHandler.handlesElement(namespace, tagName))
            {
                // Article teasers get a new handler from the factory for every element instead of
                // a cached one.
                registerElementHandler(ArticleTeaserHandler.createHandler(namespace, tagName, qNameString, attributes, elementAccess));
            }
            else if (ExternalTeaserHandler.handlesElement(namespace, tagName))
            {
                if(externalTeaserHandler == null)
                {
                    externalTeaserHandler = new ExternalTeaserHandler(namespace, tagName, qNameString, attributes, elementAccess);
                }
                else
                {
                    externalTeaserHandler.reset(namespace, tagName, qNameString, attributes);
                }
                registerElementHandler(externalTeaserHandler);
            }
            else if (TeaserHandler.handlesElement(namespace, tagName))
            {
                if(teaserHandler == null)
                {
                    teaserHandler = new TeaserHandler(namespace, tagName, qNameString, attributes, elementAccess);
                }
                else
                {
                    teaserHandler.reset(namespace, tagName, qNameString, attributes);
                }
                registerElementHandler(teaserHandler);
            }
            else if ("special".equals(tagName))
            {
                if(specialHandler == null)
                {
                    specialHandler = new SpecialHandler(namespace, tagName, qNameString, attributes, elementAccess, this.bannerFormat);
                }
                else
                {
                    specialHandler.reset(namespace, tagName, qNameString, attributes);
                }
                registerElementHandler(specialHandler);
            }
            else if (AdsHandler.handlesElement(namespace, tagName))
            {
                if (adsHandler == null)
                {
                    adsHandler = new AdsHandler(namespace, tagName, qNameString, attributes, elementAccess);
                }
                else
                {
                    adsHandler.reset(namespace, tagName, qNameString, attributes);
                }
                registerElementHandler(adsHandler);
            }
            else if ("teaserslider".equals(tagName))
            {
                if(teaserSliderHandler == null)
                {
                    teaserSliderHandler = new TeaserSliderHandler(namespace, tagName, qNameString, attributes, elementAccess);
                }
                else
                {
                    teaserSliderHandler.reset(namespace, tagName, qNameString, attributes);
                }
                registerElementHandler(teaserSliderHandler);
            }
            else if (InternalBannerHandler.handlesElement(namespace, tagName))
            {
                if(internalBannerHandler == null)
                {
                    internalBannerHandler = new InternalBannerHandler(namespace, tagName, qNameString, attributes, elementAccess);
                }
                else
                {
                    internalBannerHandler.reset(namespace, tagName, qNameString, attributes);
                }
                registerElementHandler(internalBannerHandler);
            }
            else if (TickerBoxHandler.handlesElement(namespace, tagName))
            {
                if(tickerBoxHandler == null)
                {
                    tickerBoxHandler = new TickerBoxHandler(namespace, tagName, qNameString, attributes, elementAccess);
                }
                else
                {
                    tickerBoxHandler.reset(namespace, tagName, qNameString, attributes);
                }
                registerElementHandler(tickerBoxHandler);
            }
            else if (HeaderHandler.handlesElement(namespace, tagName))
            {
                if(headerHandler == null)
                {
                    headerHandler = new HeaderHandler(namespace, tagName, qNameString, attributes, elementAccess);
                }
                else
                {
                    headerHandler.reset(namespace, tagName, qNameString, attributes);
                }
                registerElementHandler(headerHandler);
            }
            else if ("paging".equals(tagName))
            {
                if(pagingHandler == null)
                {
                    pagingHandler = new PagingHandler(namespace, tagName, qNameString, attributes, elementAccess);
                }
                else
                {
                    pagingHandler.reset(namespace, tagName, qNameString, attributes);
                }
                registerElementHandler(pagingHandler);
            }
            else if ("breakingnews".equals(tagName))
            {
                if(breakingNewsHandler == null)
                {
                    breakingNewsHandler = new BreakingNewsHandler(namespace, tagName, qNameString, attributes, elementAccess);
                }
                else
                {
                    breakingNewsHandler.reset(namespace, tagName, qNameString, attributes);
                }
                registerElementHandler(breakingNewsHandler);
            }
            else if (ChartHandler.handlesElement(namespace, tagName, attributes))
            {
                if(chartHandler == null)
                {
                    chartHandler = new ChartHandler(namespace, tagName, qNameString, attributes, elementAccess);
                }
                else
                {
                    chartHandler.reset(namespace, tagName, qNameString, attributes);
                }
                registerElementHandler(chartHandler);
            }
        }
        // Returns true on every path, so start elements that match no handler are skipped rather
        // than refused.
        return true;
    }
    
    @Override
	protected void handleEndElement(final String namespace, final String tagName, final String qNameString, final String cdata)
                                                                                                                      throws SAXException
    {
        if (started && !objectStack.isEmpty())
        {
            // Only the group's own end completes the section: the end tag must carry the recorded
            // qualified name or, when none was recorded, the local name group in an ntv namespace;
            // formula1 bypasses both tests.
            if (formula1 || (this.qualifiedTag != null && this.qualifiedTag.equals(qNameString)) || 
            		          (this.qualifiedTag == null && this.getHandledTagName().equals(tagName) && 
            		          (Constants.NAMESPACE_NTV_URI.equals(namespace) || Constants.NAMESPACE_NTV_13_URI.equals(namespace))))
            {
                this.element = getSection();
                // A non-ad section that shows its header and has a teaser slider as its only item
                // takes over the slider's ad flag and clears it on the slider. Example: no ad or
                // headless attribute, and one slider with advertising true, gives a section with
                // advertising true and a slider with advertising false.
                boolean sectionAd = this.element.isAdvertising();
                if (!sectionAd && this.element.showHeader() && 
                    (this.element.getSectionItems().size() == 1) &&
                    this.element.getSectionItems().get(0) instanceof TeaserSliderSection)
                {
                    this.element.setAdvertising(((TeaserSliderSection)this.element.getSectionItems().get(0)).isAdvertising());
                    ((TeaserSliderSection)this.element.getSectionItems().get(0)).setAdvertising(false);
                }
            }
        }
    }
	
    @Override
    protected void elementHandlerCompleted(Object element) {
    	// Schedules are appended only when the section is a TVScheduleSection; in any other
    	// section they are dropped.
    	if(element instanceof TVSchedule) {
			final Section section = getSection();
			if(section instanceof TVScheduleSection) {
				((TVScheduleSection)section).getTvScheduleList().add((TVSchedule)element);
			}
		}
    	else if(element instanceof Header) {
    		getSection().setHeader((Header)element);
    	}
		else if(element instanceof SectionItem)
		{
			final Section section = getSection();
			section.addSectionItem((SectionItem)element);
			// After the item is added, a sport ticker wrapped in ExternalContent also sets the
			// sport of a sports section.
			if(section instanceof SportsSection && element instanceof ExternalContent)
			{
	    		final ExternalContent externalContent = (ExternalContent)element;
    			if(externalContent.getContent() instanceof SportTicker)
    	    	{
    	    		((SportsSection)section).setSport(((SportTicker)externalContent.getContent()).getSport());
    	    	}
			}
		}
        else if (element instanceof AdsHandler.AdDefinitions)
        {
            final Section section = getSection();
            // Each ad definition becomes its own section item, in the order getDefinitions returns
            // them.
            for (final Advertisement ad : ((AdsHandler.AdDefinitions)element).getDefinitions())
            {
                section.addSectionItem(ad);
            }
        }
        else if (element instanceof PagingHandler.Paging)
        {
            final Section section = getSection();
            PagingHandler.Paging paging = (PagingHandler.Paging)element;
            // Copies the next-page url, page number and total pages; a value PagingHandler could
            // not parse arrives as 0.
            section.setPagingInfo(paging.nextPageUrl, paging.pageNum, paging.totalPages);
        }
        else if (element instanceof SportsSection)
        {
            final Section section = getSection();
            final SportsSection sports = (SportsSection) element;
            // An empty sports section adds nothing; otherwise its items are copied into this
            // section one by one rather than nested as a single item.
            if (!sports.isEmpty())
            {
                section.addSectionItems(sports.getSectionItems());
            }
        }
        else if (element instanceof Section)
        {
            final Section section = getSection();
            // Any other section result is merged into this one through updateFrom.
            section.updateFrom((Section)element);
        }
    }
	

	
	private Section getSection()
	{
		// Relies on the section being the first entry of objectStack; called before a section was
		// pushed, firstElement has nothing to return and throws.
		return (Section)objectStack.firstElement();
	}	

	/**
	 * Only attributes in one of the ntv namespaces are read, and style only in NAMESPACE_NTV_URI;
	 * absent attributes leave the header shown, advertising off and the other values null.
	 */
	protected Section buildSection(final Attributes attributes)
	{
        String sectionTitle = null, sectionUrl = null;
        Section.Type sectionType = null;
        String style = null;
        Boolean sectionHeadless = null;
        String sectionGroupType = null;
        String trackingPrefix = null;
        Boolean sectionAd = null;

		// Each attribute is taken from its first occurrence only. The loop stops once name, url,
		// grouptype, style, headless, trackingprefix and ad are all found.
		for (int i = 0; (sectionTitle == null || sectionUrl == null || sectionType == null || style == null || sectionHeadless == null ||
		                 trackingPrefix == null || sectionAd == null) &&
                                                                                                     i < attributes.getLength(); i++)
		{
			String locName = attributes.getLocalName(i);
			if(sectionTitle == null && "name".equals(locName))
			{
				if(Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i)) || Constants.NAMESPACE_NTV_13_URI.equals(attributes.getURI(i)))
				{
					sectionTitle = attributes.getValue(i);
				}
			}
			else if(sectionUrl == null && "url".equals(locName))
			{
				if(Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i)) || Constants.NAMESPACE_NTV_13_URI.equals(attributes.getURI(i)))
				{
					sectionUrl = attributes.getValue(i);
				}
			}
            else if (sectionGroupType == null && "grouptype".equals(locName))
            {
                if(Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i)) || Constants.NAMESPACE_NTV_13_URI.equals(attributes.getURI(i)))
                {
                    sectionGroupType = attributes.getValue(i);
                    // The type comes from grouptype; a null type later selects a plain Section.
                    sectionType = Section.Type.getByAttribute(sectionGroupType);
                }
            }
            else if (trackingPrefix == null && "trackingprefix".equals(locName))
            {
                if(Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i)) || Constants.NAMESPACE_NTV_13_URI.equals(attributes.getURI(i)))
                {
                    trackingPrefix = attributes.getValue(i);
                }
            }
            else if (sectionHeadless == null && "headless".equals(locName))
            {
                if(Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i)) || Constants.NAMESPACE_NTV_13_URI.equals(attributes.getURI(i)))
                {
                    // Stored inverted, as the show-header value: headless="true" gives false, and
                    // any other text, such as "yes", gives true, since parseBoolean returns true
                    // only for "true" in any letter case.
                    sectionHeadless = !Boolean.parseBoolean(attributes.getValue(i));
                }
            }
            else if (sectionAd == null && "ad".equals(locName))
            {
                if(Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i)) || Constants.NAMESPACE_NTV_13_URI.equals(attributes.getURI(i)))
                {
                    // Only "true", in any letter case, turns advertising on.
                    sectionAd = Boolean.parseBoolean(attributes.getValue(i));
                }
            }
            else if (style == null && "style".equals(locName))
            {
                if(Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i)))
                {
                    style = attributes.getValue(i);
                }
            }
		}
        Section section;
        // TV_SCHEDULE and STORY_FLASH get their own subclasses; every other type, a null type
        // included, gets a plain Section.
        if (Section.Type.TV_SCHEDULE.equals(sectionType))
        {
            section = new TVScheduleSection();
        }
        else if (Section.Type.STORY_FLASH.equals(sectionType))
        {
            section = new StoryFlashSection();
        }
        else
        {
            section = new Section();
        }
        // This exact title, leading space included, is replaced by the name of the application's
        // formula 1 ticker rubric, or by FORMEL-1-TICKER when no rubric or rubric name is found.
        if (sectionTitle != null && sectionTitle.equals(" Formel-1-Ticker"))
        {
            String rubricName = null;
            MenuItem item = NtvApplication.getCurrentApplication().getRubricProvider().findRubric(MenuItemType.FORMULA1_TICKER, null);
            if (item != null)
            {
                rubricName = item.getName();
            }
            if (rubricName != null)
            {
                section.setTitle(rubricName);
            }
            else
            {
                section.setTitle("FORMEL-1-TICKER");
            }
        }
        else
        {
            section.setTitle(sectionTitle);
        }

        section.setUrl(sectionUrl);
        section.setType(sectionType);
        section.setRawTypeName(sectionGroupType);
        // An empty or missing style leaves setStyle uncalled.
        if(StandardUtil.hasContent(style))
        {
            section.setStyle(style);
        }
        section.setTrackingPrefix(trackingPrefix);
        // Without a headless attribute the header is shown; without an ad attribute the section
        // carries no advertising.
        section.setShowHeader(sectionHeadless != null ? sectionHeadless.booleanValue() : true);
        section.setAdvertising(sectionAd != null ? sectionAd.booleanValue() : false);
        
		return section;
	}

	public String getHandledTagName()
	{
		return "group";
	}
    
    /**
     * Child handler for a paging element: it records the next-page url and the page counters in a
     * Paging object and publishes it at the end element. It registers no child handlers, so
     * elementHandlerCompleted has nothing to do.
     */
    private static class PagingHandler extends ElementHandler
    {
        private Paging paging = null;

        public PagingHandler(String namespace, String tagName, String qNameString, Attributes attributes, ElementAccess handler)
                                                                                                                     throws SAXException
        {
            super(handler);
            init(namespace, tagName, qNameString, attributes);
        }

        @Override
        public Object getElement()
        {
            return this.paging;
        }

        @Override
        protected void resetData()
        {
            this.paging = null;
        }

        @Override
        protected boolean handleStartElement(String namespace, String tagName, String qNameString, Attributes attributes)
                                                                                                                throws SAXException
        {
            // Refuses any tag other than paging, and any namespace that Namespace.forUri does not
            // map to NTV.
            if (!tagName.equals("paging") || Namespace.forUri(namespace) != Namespace.NTV)
            {
                return false;
            }
            Paging pageInfo = new Paging();
            for (int i = 0; i < attributes.getLength(); i++)
            {
                // next keeps its first occurrence; page and totalpages have no such guard, so a
                // repeated attribute overwrites the earlier value.
                if (pageInfo.nextPageUrl == null && "next".equals(attributes.getLocalName(i)) && 
                    Namespace.forUri(attributes.getURI(i)) == Namespace.NTV)
                {
                    pageInfo.nextPageUrl = attributes.getValue(i);
                }
                else if ("page".equals(attributes.getLocalName(i)) &&
                          Namespace.forUri(attributes.getURI(i)) == Namespace.NTV)
                {
                    try
                    {
                        // A non-numeric value prints its stack trace and leaves the counter at 0.
                        pageInfo.pageNum = Integer.parseInt(attributes.getValue(i));
                    }
                    catch (NumberFormatException nfe)
                    {
                        nfe.printStackTrace();
                    }
                }
                else if ("totalpages".equals(attributes.getLocalName(i)) &&
                         Namespace.forUri(attributes.getURI(i)) == Namespace.NTV)
                {
                    try
                    {
                        // Same handling as the page number: on a parse failure totalPages stays 0.
                        pageInfo.totalPages = Integer.parseInt(attributes.getValue(i));
                    }
                    catch (NumberFormatException nfe)
                    {
                        nfe.printStackTrace();
                    }
                }
            }
            objectStack.push(pageInfo);
            return true;
        }

        @Override
        protected void handleEndElement(String namespace, String tagName, String qNameString, String cdata) throws SAXException
        {
            // Takes the Paging pushed at the start element, the first entry of objectStack.
            paging = (Paging)objectStack.firstElement();
        }

        @Override
        protected void elementHandlerCompleted(Object element)
        {
        }
        
        /**
         * Holder for the three paging values; unset fields stay null and 0, and GroupHandler
         * passes all three to setPagingInfo.
         */
        static class Paging
        {
            String nextPageUrl = null;
            int pageNum = 0;
            int totalPages = 0;
        }
    }
    
}
