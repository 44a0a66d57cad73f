/*
 * Builds a Section from one group element and the elements nested inside it. The constructor
 * passes the opening group tag to handleStart, which creates the section with createSection and
 * pushes it. Later start tags inside the group are routed by element name to a cached child
 * handler. Results handed to handleResult are merged into that section according to their type.
 * When handleText sees the closing group element it stores the section in currentSection, and only
 * from then on does buildResult return it. The nested PagingHandler turns a paging element into a
 * PagingInfo, which handleResult copies onto the section.
 */
package app.content;

import app.aspect.NtvNamespaces;
import app.content2.ContentHandlerEnvironment;
import app.util2.CommonUtils;
import app.xml.base.RootHandler;

import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.data.content.ContentItem;
import de.eldelio.ntv.data.content.ExternalContent;
import de.eldelio.ntv.data.content.Header;
import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.SportTicker;
import de.eldelio.ntv.data.content.SportsSection;
import de.eldelio.ntv.data.content.StoryFlashSection;
import de.eldelio.ntv.data.content.TVScheduleSection;
import de.eldelio.ntv.data.content.TeaserSliderSection;
import de.eldelio.ntv.data.tv.TVSchedule;
import de.eldelio.ntv.xmlparser.Namespace;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * parses a group element.
 */
public class SectionHandler extends RootHandler
{
    /**
     * Stays null until handleText recognises the group's closing element, so buildResult yields
     * null for a group that has not ended yet; clearState resets it to null.
     */
    private Section currentSection = null;
    /**
     * True once handleStart has pushed a section for the opening group element; while it is false,
     * only a group element is acted on and every other start tag is skipped.
     */
    protected boolean inGroup = false;
    /**
     * Qualified name of the opening group element. When set, handleText ends the group only on an
     * element with exactly this name, instead of testing the local name and namespace.
     */
    protected String groupKey = null;
    
    // for all the elements we need handlers
    private TvScheduleHandler tvScheduleHandler = null;
    private SpecialHandler specialHandler = null;
    private TeaserHandler tickerHandler = null;
    private GalleryHandler teaserHandler = null;
    private SportsSectionHandler sportsHandler = null;
    private TeaserSliderHandler teaserSliderHandler = null;
    private AdSlotHandler advertisementHandler = null;
    
    private HeaderHandler2 storyHandler = null;

    private PagingHandler    pagingHandler = null;
    private BreakingNewsHandler breakingNewsHandler = null;
    private HeaderHandler headerHandler = null;
    private AdsHandler imageHandler = null;

    // never set, so the group end is always matched against the group key
    private boolean skipGroupEnd = false;
    
    //holds the namespace of the matcher to be set to the specialhandler. 
    private final String namespaceUri;
    
    /**
     * @param environment Environment setup for dependencies
     */
    public SectionHandler( ContentHandlerEnvironment environment, final String uri, final String localName, final String name, final Attributes attributes, final String namespaceUri) throws SAXException
    {
        super( environment );
        
        this.namespaceUri = namespaceUri;
        // The opening group element is handled during construction, so the caller hands over the
        // start tag it has already read; namespaceUri is assigned first because only
        // SpecialHandler, created later, receives it.
        dispatchStart(uri, localName, name, attributes);
    }

    private Section topSection()
    {
        // The group's section is the first element of objects; this cast assumes handleStart has
        // already pushed it, so objects must not be empty when a result or closing tag arrives.
        return (Section) objects.firstElement();
    }

    public static boolean isGroupElement(final String uri, final String localName)
    {
        // Only the local name "group" counts, and only in one of the two accepted namespaces; the
        // prefix plays no part, and the same local name in any other namespace is rejected.
        return "group".equals(localName) && 
               (NtvNamespaces.namespaceV1_0.equals(uri) ||
                NtvNamespaces.namespaceV1_3.equals(uri));
    }

    @Override
    protected void handleResult(Object result)
    {
        // Results are tested by type in a fixed order, and each match is merged into the group's
        // section; a result that fits no branch is dropped without notice.
        if (result instanceof TVSchedule)
        {
            Section section = topSection();
            // A schedule is kept only when the group was created as a TVScheduleSection, which
            // needs grouptype to map to TV_SCHEDULE; in any other group it is discarded.
            if (section instanceof TVScheduleSection)
                ((TVScheduleSection) section).getSchedules().add((TVSchedule) result);
        }
        else if (result instanceof Header)
        {
            // setHeader runs for every Header result, so a later header replaces an earlier one.
            topSection().setHeader((Header)result);
        }
        else if (result instanceof SportsSection)
        {
            Section section = topSection();
            SportsSection ticker = (SportsSection) result;
            // SportsSection is tested before the generic Section branch, so a sports result is not
            // nested: its elements are appended directly to the group's section, and an empty one
            // adds nothing.
            if (!ticker.isEmpty())
                section.addElements(ticker.getElements());
        }
        else
        {
            // A TeaserSliderSection is kept out of addSection and falls through to the ContentItem
            // test below, while every other Section result becomes a child section of the group.
            if (result instanceof Section && ((result instanceof TeaserSliderSection) == false))
            {
                topSection().addSection((Section) result);
            }
            else
            {
                if (result instanceof ContentItem)
                {
                    Section section = topSection();
                    section.addContent((ContentItem) result);
                    // The item has already been added; in a sports group, an external item that
                    // embeds a SportTicker also sets the group's sport from that ticker.
                    if (section instanceof SportsSection && result instanceof ExternalContent) {
                        ExternalContent externalContent = (ExternalContent)result; 
                        if (externalContent.getEmbeddedContent() instanceof SportTicker) {
                            ((SportsSection)section).setSport(((SportTicker)externalContent.getEmbeddedContent()).getSport());
                        }
                    }
                }
                else
                {
                    if (result instanceof AdSlotHandler.AdSlotList)
                    {
                        // alle Advertisements dem top section hinzufügen.
                        Section section = topSection();
                        // Each advertisement in the slot list becomes its own content entry, added
                        // in the list's order after the content already present.
                        for (Advertisement advertisement : ((AdSlotHandler.AdSlotList) result).getAdvertisements())
                            section.addContent(advertisement);
                    }
                    else if (result instanceof PagingHandler.PagingInfo)
                    {
                        final Section section = topSection();
                        PagingHandler.PagingInfo pagingInfo = (PagingHandler.PagingInfo) result;
                        // The three values arrive as PagingHandler read them; a page or total that
                        // was missing or not a number arrives as 0, and a missing next URL as
                        // null.
                        section.setPaging(pagingInfo.nextUrl, 
                                    pagingInfo.pageNumber, 
                                    pagingInfo.totalPages);
                    }
                    else if (result instanceof AdsHandler.ImageHolder) {
                        Image image = ((AdsHandler.ImageHolder) result).getImage();
                        // An ImageHolder without an image leaves the section's current image
                        // untouched.
                        if(image!=null){
                            topSection().setImage(image);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void handleText(String uri, String localName, String name, String value)
    {
        // Text values themselves are never stored here; this method only detects the end of the
        // group, and only while a group is open.
        if (inGroup && !objects.isEmpty())
        {
            // finds the correct group for ending, due the fact, that group can be multiple in parent group nested 
            if (!skipGroupEnd
                && !(groupKey != null && groupKey.equals(name)) 
                && !(groupKey == null && getTagName().equals(localName) 
                        && (NtvNamespaces.namespaceV1_0.equals(uri) ||
                            NtvNamespaces.namespaceV1_3.equals(uri))))
            {
                // Example: with groupKey "ntv:group", a closing "ntv:headline" returns here, and
                // only an element named exactly "ntv:group" goes on to publish the section.
                return;
            }
            
            // Setting currentSection here is what makes buildResult return the section.
            currentSection = topSection();
            // a group holding only a teaser slider takes over the slider's advertising flag
            if (currentSection.isAdvertising() == false && currentSection.isHeaderVisible())
            {
                // Example: a visible, non-advertising group whose only element is a slider with
                // advertising true ends with the group flagged true and the slider false; with a
                // second element, or in a headless group, nothing changes.
                if (currentSection.getElements().size() == 1
                     && currentSection.getElements().get(0) instanceof TeaserSliderSection)
                {
                    currentSection.setAdvertising(((TeaserSliderSection) currentSection.getElements().get(0)).isAdvertising());
                    ((TeaserSliderSection) currentSection.getElements().get(0)).setAdvertising(false);
                }
            }
        }
    }

    @Override
    protected boolean handleStart(String uri, String localName, String name, Attributes attributes) throws SAXException
    {
        // A group element opens the section only while no group is open; a group element met
        // inside an open group is routed through the else branch like any other child element.
        if (!inGroup && isGroupElement(uri, localName))
        {
            Section section = createSection(attributes);
            inGroup = section != null;
            if (inGroup)
            {
                // When the parser supplies no qualified name, groupKey keeps its previous value.
                if (name != null)
                    groupKey = name;
                objects.push(section);
            }
        }
        else
        {
            // do not handle other elements if we're are not in group
            if (!inGroup)
                return true;
            
            // The type of the group's section is checked before element names, so it can override
            // the routing below.
            Object firstObject = objects.firstElement();
            // Inside a sports group, ticker tags are accepted but get no child handler; the
            // SportsSectionHandler branch below only serves ticker tags in other groups.
            if (firstObject instanceof SportsSection && SportsSectionHandler.isTickerTag(uri, localName)) {
                return true;
            }


            // select the correct handler for the region content elements
            if (firstObject instanceof TVScheduleSection) {
                // The handler is created on its first element and afterwards reset with restart
                // for each later element of its kind, so one instance serves them all; every
                // branch below repeats this pattern except the article branch.
                if (tvScheduleHandler == null) {
                    tvScheduleHandler = new TvScheduleHandler(context, uri, localName, name, attributes);
                } else {
                    tvScheduleHandler.restart(uri, localName, name, attributes);
                }
                setChild(tvScheduleHandler);
            }
            else if (ArticleHandler.isArticleElement(uri, localName))
            {
                // Articles get a fresh handler from ArticleHandler.create for every element
                // instead of a cached one.
                setChild(ArticleHandler.create(context, uri, localName, name, attributes));
            }
            else if (GalleryHandler.isGalleryElement(uri, localName))
            {
                if (teaserHandler == null) {
                    teaserHandler = new GalleryHandler(context, uri, localName, name, attributes);
                } else {
                    teaserHandler.restart(uri, localName, name, attributes);
                }
                setChild(teaserHandler);
            }
            else if (TeaserHandler.isTeaserElement(uri, localName))
            {
                if (tickerHandler == null) {
                    tickerHandler = new TeaserHandler(context, uri, localName, name, attributes);
                } else {
                    tickerHandler.restart(uri, localName, name, attributes);
                }
                setChild(tickerHandler);
            }
            else if ("special".equals(localName)) {
                if (specialHandler == null) {
                    specialHandler = new SpecialHandler(context, uri, localName, name, attributes, namespaceUri);
                } else {
                    specialHandler.restart(uri, localName, name, attributes);
                }
                setChild(specialHandler);
            }
            else if (AdSlotHandler.isAdSlotElement(uri, localName)) {
                if (advertisementHandler == null) {
                    advertisementHandler = new AdSlotHandler(context, uri, localName, name, attributes);
                } else {
                    advertisementHandler.restart(uri, localName, name, attributes);
                }
                setChild(advertisementHandler);
            }
            else if("teaserslider".equals(localName))
            {
                if (teaserSliderHandler == null) {
                    teaserSliderHandler = new TeaserSliderHandler(context, uri, localName, name, attributes);
                } else {
                    teaserSliderHandler.restart(uri, localName, name, attributes);
                }
                setChild(teaserSliderHandler);
                
            }
            else if(SportsSectionHandler.isTickerTag(uri, localName))
            {
                if (sportsHandler == null) {
                    sportsHandler = new SportsSectionHandler(context, uri, localName, name, attributes);
                } else {
                    sportsHandler.restart(uri, localName, name, attributes);
                }
                setChild(sportsHandler);
            }
            else if (HeaderHandler2.isHeaderStart(uri, localName))
            {
                if (storyHandler == null) {
                    storyHandler = new HeaderHandler2(context, uri, localName, name, attributes);
                } else {
                    storyHandler.restart(uri, localName, name, attributes);
                }
                setChild(storyHandler);
            }
            else if ("paging".equals(localName))
            {
                if (pagingHandler == null) {
                    pagingHandler = new PagingHandler(context, uri, localName, name, attributes);
                } else {
                    pagingHandler.restart(uri, localName, name, attributes);
                }
                setChild(pagingHandler);
            }
            else if ("breakingnews".equals(localName)) {
                if (breakingNewsHandler == null) {
                    breakingNewsHandler = new BreakingNewsHandler(context, uri, localName, name, attributes);
                } else {
                    breakingNewsHandler.restart(uri, localName, name, attributes);
                }
                setChild(breakingNewsHandler);
            }
            else if (HeaderHandler.isHeaderElement(uri, localName, attributes)) {
                if (headerHandler == null) {
                    headerHandler = new HeaderHandler(context, uri, localName, name, attributes);
                } else {
                    headerHandler.restart(uri, localName, name, attributes);
                }
                setChild(headerHandler);
            }
            else if (AdsHandler.isAdsElement(uri, localName)) {
                if (imageHandler == null) {
                    imageHandler = new AdsHandler(context, uri, localName, name, attributes);
                } else {
                    imageHandler.restart(uri, localName, name, attributes);
                }
                setChild(imageHandler);
            }
        }
        // Every start tag is reported as handled, including one that matched no branch and was
        // simply skipped.
        return true;
    }

    @Override
    protected void clearState() {
        currentSection = null;
        // Clearing inGroup lets the next group element open a new section.
        inGroup = false;
    }

    /**
     * For each attribute name, the first occurrence in an accepted namespace wins; an occurrence
     * in another namespace is skipped, and a later one in an accepted namespace can still be
     * taken.
     */
    protected Section createSection(Attributes attributes)
    {
        // read common attributes
        String sectionName = null;
        String sectionId = null;
        String sectionUri = null;
        String style = null;
        String trackingPrefix = null;
        String groupTypeString = null;
        Section.Type sectionType = null;
        Boolean sectionVisible = null;
        Boolean advertising = null;

        // The loop reads every attribute, so id, tracking prefix and ad are read wherever they are
        // listed.
        for (int i = 0; i < attributes.getLength(); ++i)
        {
            String ln = attributes.getLocalName(i);
            if (sectionName == null && "name".equals(ln))
            {
                if (NtvNamespaces.namespaceV1_0.equals(attributes.getURI(i)) || 
                    NtvNamespaces.namespaceV1_3.equals(attributes.getURI(i)))
                {
                    sectionName = attributes.getValue(i);
                }
            }
            else if (sectionId == null && "id".equals(ln))
            {
                if (NtvNamespaces.namespaceV1_0.equals(attributes.getURI(i)) || 
                    NtvNamespaces.namespaceV1_3.equals(attributes.getURI(i)))
                {
                    sectionId = attributes.getValue(i);
                }
            }
            else if (sectionUri == null && "url".equals(ln))
            {
                if (NtvNamespaces.namespaceV1_0.equals(attributes.getURI(i)) || 
                    NtvNamespaces.namespaceV1_3.equals(attributes.getURI(i)))
                {
                    sectionUri = attributes.getValue(i);                }
        }
            else if (groupTypeString == null && "grouptype".equals(ln))
            {
                if (NtvNamespaces.namespaceV1_0.equals(attributes.getURI(i)) || 
                    NtvNamespaces.namespaceV1_3.equals(attributes.getURI(i)))
                {
                    groupTypeString = attributes.getValue(i);
                    // The raw grouptype string is stored on the section as well as the
                    // Section.Type it maps to; the mapped type decides which section class is
                    // created below.
                    sectionType = Section.Type.getByAttribute(groupTypeString);
                }
            }
            else if (trackingPrefix == null && "trackingprefix".equals(ln))
            {
                if (NtvNamespaces.namespaceV1_0.equals(attributes.getURI(i)) || 
                    NtvNamespaces.namespaceV1_3.equals(attributes.getURI(i)))
                {
                    trackingPrefix = attributes.getValue(i);
                }
            }
            else if (sectionVisible == null && "headless".equals(ln))
            {
                if (NtvNamespaces.namespaceV1_0.equals(attributes.getURI(i)) || 
                    NtvNamespaces.namespaceV1_3.equals(attributes.getURI(i)))
                {
                    // headless is inverted: headless="true" (any letter case) hides the header,
                    // and any other value shows it.
                    sectionVisible = !Boolean.parseBoolean(attributes.getValue(i));
                }
            }
            else if (advertising == null && "ad".equals(ln))
            {
                if (NtvNamespaces.namespaceV1_0.equals(attributes.getURI(i)) || 
                    NtvNamespaces.namespaceV1_3.equals(attributes.getURI(i)))
                {
                    // Only "true", in any letter case, turns advertising on; any other value gives
                    // false.
                    advertising = Boolean.parseBoolean(attributes.getValue(i));
                }
            }
            else if (style == null && "style".equals(ln))
            {
                // Unlike every other attribute, style is read only from the first namespace.
                if (NtvNamespaces.namespaceV1_0.equals(attributes.getURI(i)) ) {
                    style = attributes.getValue(i);
            }
        }
        }

        // instantiate the section class matching the group type
        Section section = null;
        // A grouptype that is missing or maps to no special type yields a plain Section.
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

        // Only a name of exactly " Formel-1-Ticker", leading space included, is replaced with
        // "FORMEL-1-TICKER"; every other name, null included, is stored as read.
        if( null == sectionName ||
            false == sectionName.equals(" Formel-1-Ticker") )
        {
            section.setName(sectionName);
        }
        else
        {
            section.setName("FORMEL-1-TICKER");
        }

        section.setId(sectionId);
        section.setUrl(sectionUri);
        section.setType(sectionType);
        section.setGroupType(groupTypeString);
        if (CommonUtils.hasText(style))
            section.setStyle(style);
        section.setTrackingPrefix(trackingPrefix);
        // When the headless or ad attribute is absent, the header stays visible and advertising
        // stays off.
        section.setHeaderVisible(sectionVisible == null ? true : sectionVisible);
        section.setAdvertising(advertising == null ? false : advertising);
        
        return section;
    }

    @Override
    public Section buildResult()
    {
        // Null until the group's closing element has been seen, and again after clearState.
        return currentSection;
    }

    public String getTagName()
    {
        // handleText uses this name to recognise the closing element when no groupKey was
        // recorded.
        return "group";
    }
    
    /**
     * Reads one paging element into a PagingInfo: handleStart builds the object from the
     * attributes and pushes it, handleText takes it as the result, and SectionHandler.handleResult
     * copies its values onto the section.
     */
    private static class PagingHandler extends RootHandler
    {
        /**
         * The fields are package-visible and read directly by SectionHandler.handleResult; when an
         * attribute is absent, the numbers stay 0 and nextUrl stays null.
         */
        static class PagingInfo
        {
            String nextUrl = null;
            int pageNumber = 0;
            int totalPages = 0;
        }
        
        // Das Paging-Element liefert die URL für die nächste Seite.
        // Das XML sieht so aus:
        // <ntv:paging next="..." page="2" totalpages="3"/>
        
        private PagingInfo pagingInfo = null;

        public PagingHandler( ContentHandlerEnvironment environment,
                              final String uri, final String localName,
                              final String name, final Attributes attributes )
            throws SAXException
        {
            super( environment );
            
            dispatchStart( uri, localName, name, attributes );
        }

        @Override
        protected void clearState()
        {
            pagingInfo = null;
        }
        
        @Override
        protected void handleResult(Object result)
        {
        }

        @Override
        protected void handleText( final String uri, final String localName,
                                   final String name, final String value )
        {
            // Takes the PagingInfo pushed by handleStart; objects must hold it, so this relies on
            // handleStart having accepted the element.
            pagingInfo = (PagingInfo) objects.firstElement();
        }

        @Override
        protected boolean handleStart( final String uri,
                                       final String localName,
                                       final String name,
                                       final Attributes attributes )
        {
            // Any element other than paging in the NTV namespace is rejected with false.
            if( false == localName.equals("paging") ||
                Namespace.forUri(uri) != Namespace.NTV )
            {
                return false;
            }

            final PagingInfo p = new PagingInfo();
            
            for( int i = 0, lim = attributes.getLength(); i < lim; ++i )
            {
                // The first next attribute wins, while page and totalpages have no such check, so
                // a later occurrence of either overwrites an earlier one.
                if( p.nextUrl == null &&
                    "next".equals(attributes.getLocalName(i)) &&
                    Namespace.forUri(attributes.getURI(i)) == Namespace.NTV )
                {
                    p.nextUrl = attributes.getValue(i);
                }
                else if( "page".equals(attributes.getLocalName(i)) &&
                         Namespace.forUri(attributes.getURI(i)) == Namespace.NTV )
                {
                    try
                    {
                        // Example: page="2" sets pageNumber to 2; a value such as "two" throws,
                        // prints its stack trace and leaves 0.
                        p.pageNumber = Integer.parseInt(attributes.getValue(i));
                    }
                    catch( final NumberFormatException e )
                    {
                        e.printStackTrace();
                    }
                }
                else if( "totalpages".equals(attributes.getLocalName(i)) &&
                         Namespace.forUri(attributes.getURI(i)) == Namespace.NTV )
                {
                    try
                    {
                        p.totalPages = Integer.parseInt(attributes.getValue(i));
                    }
                    catch( final NumberFormatException e )
                    {
                        e.printStackTrace();
                    }
                }
            }
            
            // Pushed so that handleText can pick it up as the result.
            objects.push(p);
            return true;
        }

        @Override
        public Object buildResult()
        {
            return pagingInfo;
        }
    }
}
