/*
 * Turns a SAX stream of a news feed document into a Feed object. Nothing is handled until a feed
 * root element arrives in the NTV namespace with a resolvable type attribute. That Feed then sits
 * at the bottom of objectStack, and every later result is attached to it. Child elements are
 * routed to specialised element handlers, and each finished result comes back through
 * elementHandlerCompleted, which wraps it into sections, collects advertisements into the feed's
 * ad slots or copies tracking pixels onto the feed. When the feed element ends, the collected name
 * and sub type are applied and legacy banners are dropped if other ad kinds are present.
 */
package de.eldelio.ntv.xmlparser.documents;

import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.data.ads.LegacyBanner;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.Header;
import de.eldelio.ntv.data.content.PushedArticle;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.SectionItem;
import de.eldelio.ntv.data.content.TVScheduleSection;
import de.eldelio.ntv.data.tracking.Pixel;
import de.eldelio.ntv.data.tracking.Statistics;
import de.eldelio.ntv.data.tracking.adex.TechnicalServicePixel;
import de.eldelio.ntv.data.tracking.agof.AgofPixel;
import de.eldelio.ntv.data.tracking.chartbeat.ChartbeatPixel;
import de.eldelio.ntv.data.tracking.intern.InternPixel;
import de.eldelio.ntv.data.tv.TVSchedule;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.xmlparser.ContentHandler;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.elements.AdsHandler;
import de.eldelio.ntv.xmlparser.elements.ArticleTeaserHandler;
import de.eldelio.ntv.xmlparser.elements.BreakingNewsHandler;
import de.eldelio.ntv.xmlparser.elements.ChartHandler;
import de.eldelio.ntv.xmlparser.elements.ExternalTeaserHandler;
import de.eldelio.ntv.xmlparser.elements.GroupHandler;
import de.eldelio.ntv.xmlparser.elements.HeaderHandler;
import de.eldelio.ntv.xmlparser.elements.InternalBannerHandler;
import de.eldelio.ntv.xmlparser.elements.MetaHandler;
import de.eldelio.ntv.xmlparser.elements.SpecialHandler;
import de.eldelio.ntv.xmlparser.elements.TVScheduleHandler;
import de.eldelio.ntv.xmlparser.elements.TeaserHandler;
import de.eldelio.ntv.xmlparser.elements.TeaserSliderHandler;
import de.eldelio.ntv.xmlparser.elements.TickerBoxHandler;
import de.eldelio.robotarms.util.StandardUtil;
import de.eldelio.robotarms.util.Tag;
import de.syvovio.model.charts.ChartData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FeedHandler extends ContentHandler<Feed> {

    /**
     * Becomes true once buildFeedObject has produced a Feed for the root element. Until then every
     * element other than the NTV feed element is ignored, and a feed element without a resolvable
     * type leaves it false so that a later one can still start parsing.
     */
    boolean           started       = false;

    /**
     * Result returned by getResult. It stays null until the feed element ends, except for article
     * containers, where it is set as soon as the root element is read.
     */
    Feed              element       = null;

    /**
     * Taken from the name attribute of a section element while still empty, and written onto the
     * feed when the feed element ends.
     */
    String            feedName      = null;

    /**
     * Sub type from the type attribute of the first section element whose value getByName
     * resolves; a null result lets the next section try again.
     */
    private MenuItemType      subType       = null;

    /**
     * Header delivered by HeaderHandler and held until the next completed Section takes it over
     * and clears this field, so a header applies to one section only.
     */
    private Header            sectionHeader = null;

    /**
     * Each element handler from here on is created on first use and afterwards reused through
     * reset for every further matching element, so one instance per kind is kept for the whole
     * parse.
     */
    private BreakingNewsHandler breakingNewsHandler;

    private GroupHandler        groupHandler;

    private SpecialHandler      specialHandler;

    private AdsHandler          adsHandler;

    private TickerBoxHandler    tickerBoxHandler;

    private TeaserHandler       teaserHandler;

    private ExternalTeaserHandler       externalTeaserHandler;

    private TeaserSliderHandler teaserSliderHandler;

    private TVScheduleHandler   tvScheduleHandler;

    private InternalBannerHandler       internalBannerHandler;

    private MetaHandler         metaHandler;

    private HeaderHandler       headerHandler;

    private ChartHandler        chartHandler;

    /**
     * Passed on to GroupHandler and SpecialHandler when they are created.
     */
    private final String        bannerFormat;

    public FeedHandler(ElementAccess elementAccess, String bannerFormat) {
        super(elementAccess);
        this.bannerFormat = bannerFormat;
    }

    @Override
    public Feed getResult() {
        return element;
    }

    @Override
    protected boolean handleStartElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {

        // Before started, only the root feed element is looked for. Afterwards each child element
        // is matched against the handlers in a fixed order and the first match gets the element,
        // so a handler earlier in the chain wins when several would accept it.
        if (false == started) {
            if ("feed".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespaceURI)) {
                Feed feed = buildFeedObject(atts);
                // A null feed means the type attribute was missing, outside the NTV namespace or
                // not resolvable, so the document is not treated as started.
                started = feed != null;
                if (started) {
                    objectStack.push(feed);

                    // For article containers the body is handed to an ArticleFeedHandler, and the
                    // feed is published as result right away instead of when the feed element
                    // ends.
                    if (MenuItemType.ARTICLE_CONTAINER.equals(feed.getType())) {
                        registerElementHandler(new ArticleFeedHandler(namespaceURI, localName, qName, atts));
                        element = feed;
                    }
                }
            }
        } else {
            if (ArticleTeaserHandler.handlesElement(namespaceURI, localName)) {
                // Article teasers get a fresh handler from the factory each time instead of a
                // reused instance.
                registerElementHandler(ArticleTeaserHandler.createHandler(namespaceURI, localName, qName, atts, elementAccess));
            } else if (GroupHandler.handlesElement(namespaceURI, localName)) {
                if (null == groupHandler) {
                    groupHandler = new GroupHandler(namespaceURI, localName, qName, atts, elementAccess, bannerFormat);
                } else {
                    groupHandler.reset(namespaceURI, localName, qName, atts);
                }
                registerElementHandler(groupHandler);
            } else if (TeaserHandler.handlesElement(namespaceURI, localName)) {

                if (null == teaserHandler) {
                    teaserHandler = new TeaserHandler(namespaceURI, localName, qName, atts, elementAccess);
                } else {
                    teaserHandler.reset(namespaceURI, localName, qName, atts);
                }
                registerElementHandler(teaserHandler);

            } else if (ExternalTeaserHandler.handlesElement(namespaceURI, localName)) {

                if (null == externalTeaserHandler) {
                    externalTeaserHandler = new ExternalTeaserHandler(namespaceURI, localName, qName, atts, elementAccess);
                } else {
                    externalTeaserHandler.reset(namespaceURI, localName, qName, atts);
                }
                registerElementHandler(externalTeaserHandler);

            } else if (localName.equals("section")) {
                // Section elements get no handler here. They only supply the feed name and sub
                // type, each kept from the first section that provides one.
                if (StandardUtil.isEmpty(feedName)) {
                    feedName = atts.getValue(Constants.NAMESPACE_NTV_URI, "name");
                }
                if (subType == null) {
                    subType = MenuItemType.getByName(atts.getValue(Constants.NAMESPACE_NTV_URI, "type"));
                }
            } else if (localName.equals("schedule")) {
                if (null == tvScheduleHandler) {
                    tvScheduleHandler = new TVScheduleHandler(namespaceURI, localName, qName, atts, elementAccess);
                } else {
                    tvScheduleHandler.reset(namespaceURI, localName, qName, atts);
                }
                registerElementHandler(tvScheduleHandler);
            } else if ("pushservice".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespaceURI)) {
                // Copies the first attribute with local name id onto the root feed as push service
                // id; other attributes are skipped.
                for (int i = 0; i < atts.getLength(); i++) {
                    if ("id".equals(atts.getLocalName(i)) && Constants.NAMESPACE_NTV_URI.equals(namespaceURI)) {
                        ((Feed) objectStack.firstElement()).setPushServiceId(atts.getValue(i));
                        break;
                    }
                }
            } else {

                // Elements matching none of the checks in this chain get no handler and are passed
                // over.
                if ("breakingnews".equals(localName)) {
                    if (null == breakingNewsHandler) {
                        breakingNewsHandler = new BreakingNewsHandler(namespaceURI, localName, qName, atts, elementAccess);
                    } else {
                        breakingNewsHandler.reset(namespaceURI, localName, qName, atts);
                    }
                    registerElementHandler(breakingNewsHandler);
                } else if ("special".equals(localName) && Constants.NAMESPACE_NTV_13_URI.equals(namespaceURI)) {
                    if (null == specialHandler) {
                        specialHandler = new SpecialHandler(namespaceURI, localName, qName, atts, elementAccess, bannerFormat);
                    } else {
                        specialHandler.reset(namespaceURI, localName, qName, atts);
                    }
                    registerElementHandler(specialHandler);
                } else if (AdsHandler.handlesElement(namespaceURI, localName)) {
                    if (null == adsHandler) {
                        adsHandler = new AdsHandler(namespaceURI, localName, qName, atts, elementAccess);
                    } else {
                        adsHandler.reset(namespaceURI, localName, qName, atts);
                    }
                    registerElementHandler(adsHandler);

                } else if (localName.equals("meta") && Constants.NAMESPACE_NTV_URI.equals(namespaceURI)) {
                    if (null == metaHandler) {
                        metaHandler = new MetaHandler(namespaceURI, localName, qName, atts, elementAccess);
                    } else {
                        metaHandler.reset(namespaceURI, localName, qName, atts);
                    }
                    registerElementHandler(metaHandler);
                } else if (TickerBoxHandler.handlesElement(namespaceURI, localName)) {
                    if (null == tickerBoxHandler) {
                        tickerBoxHandler = new TickerBoxHandler(namespaceURI, localName, qName, atts, elementAccess);
                    } else {
                        tickerBoxHandler.reset(namespaceURI, localName, qName, atts);
                    }
                    registerElementHandler(tickerBoxHandler);
                } else if (localName.equals("teaserslider") && Constants.NAMESPACE_NTV_13_URI.equals(namespaceURI)) {
                    if (null == teaserSliderHandler) {
                        teaserSliderHandler = new TeaserSliderHandler(namespaceURI, localName, qName, atts, elementAccess);
                    } else {
                        teaserSliderHandler.reset(namespaceURI, localName, qName, atts);
                    }
                    registerElementHandler(teaserSliderHandler);
                } else if (InternalBannerHandler.handlesElement(namespaceURI, localName)) {
                    if (null == internalBannerHandler) {
                        internalBannerHandler = new InternalBannerHandler(namespaceURI, localName, qName, atts, elementAccess);
                    } else {
                        internalBannerHandler.reset(namespaceURI, localName, qName, atts);
                    }
                    registerElementHandler(internalBannerHandler);
                } else if (HeaderHandler.handlesElement(namespaceURI, localName)) {
                    if (null == headerHandler) {
                        headerHandler = new HeaderHandler(namespaceURI, localName, qName, atts, elementAccess);
                    } else {
                        headerHandler.reset(namespaceURI, localName, qName, atts);
                    }
                    registerElementHandler(headerHandler);
                } else if (ChartHandler.handlesElement(namespaceURI, localName, atts)) {
                    if (null == chartHandler) {
                        chartHandler = new ChartHandler(namespaceURI, localName, qName, atts, elementAccess);
                    } else {
                        chartHandler.reset(namespaceURI, localName, qName, atts);
                    }
                    registerElementHandler(chartHandler);
                }

            }

        }
        return true;
    }

    protected void handleEndElement(String namespaceURI, String localName, String qName, String content) throws SAXException {

        // Runs only after the root feed was pushed. The feed is read from the bottom of the stack,
        // and the top decides what the closing tag completes.
        if (this.started && !objectStack.isEmpty()) {
            Feed feed = (Feed) objectStack.firstElement();
            Object topObject = this.objectStack.peek();

            // A Section left on top of the stack is popped and added to the feed when a section
            // element closes; anything else on top stays in place.
            if (topObject instanceof Section && "section".equals(localName)) {
                feed.addSection((Section) this.objectStack.pop());
            }
            else if ("feed".equals(localName)) {
                element = feed;
                feed.setName(feedName);
                element.setSubType(subType);
                cleanupAds(feed);
            }
        }
    }

    /**
     * Legacy banners are kept only when every ad slot is a LegacyBanner. As soon as one slot holds
     * another kind, each legacy banner is removed from the ad slots and from the first section
     * that contains it. Example: slots [legacy A, legacy B, other C] give someOtherAd true and
     * toBeRemoved [A, B], so only C remains. Slots [legacy A] stay unchanged, and an empty list
     * changes nothing.
     */
    private void cleanupAds(Feed feed) {
        boolean someOtherAd = false;
        ArrayList<LegacyBanner> toBeRemoved = new ArrayList<LegacyBanner>();
        // Banners are gathered first and removed afterwards, so the ad slot collection is not
        // modified while it is being iterated.
        for (Advertisement ad : feed.getAdSlots()) {
            if (false == ad instanceof LegacyBanner) {
                someOtherAd = true;
            }
            else {
                toBeRemoved.add((LegacyBanner) ad);
            }
        }

        if (someOtherAd) {
            for (LegacyBanner banner : toBeRemoved) {
                feed.getAdSlots().remove(banner);
                for (Section s : feed.getSections()) {
                    if (s.getSectionItems().remove(banner)) {
                        // Stops after the first section that held the banner, so a banner listed
                        // in several sections loses only its first entry.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Receives each finished element handler's result and attaches it to the root Feed at the
     * bottom of objectStack, dispatching on the result's runtime type. The order of the instanceof
     * checks matters where a type fits more than one branch. For example, ChartData is tested
     * before the general SectionItem branch, so charts get a titled section.
     */
    @Override
    protected void elementHandlerCompleted(Object content) {
        if (content instanceof Section) {
            Section section = (Section) content;
            if (null != this.sectionHeader) {
                section.setHeader(this.sectionHeader);
                sectionHeader = null;
            }

            Feed feed = (Feed) objectStack.firstElement();

            List<Section> feedSections = feed.getSections();
            // A default section whose title equals the previous section's title hides its header,
            // so two neighbouring sections with the same title show one heading. A null title
            // passes through noNull before comparing. Example: sections titled Politik then
            // Politik give the second one showHeader false.
            if (feedSections.size() > 0 && Section.Type.DEFAULT.equals(section.getType()) && StandardUtil.noNull(section.getTitle()).equals(feedSections.get(feedSections.size() - 1).getTitle())) {
                section.setShowHeader(false);
            }

            feed.addSection(section);
            // Advertisements inside the section get tile numbers through findBanners and are also
            // registered as feed ad slots.
            feed.getAdSlots().addAll(findBanners(section));
        } else if (content instanceof Section[]) {
            // Arrays are unpacked, and each section goes through the single-section path above,
            // including header and ad handling.
            for (Section s : (Section[]) content) {
                elementHandlerCompleted(s);
            }
        } else if (content instanceof PushedArticle) {
            PushedArticle article = (PushedArticle) content;
            Feed feed = (Feed) objectStack.firstElement();

            // If no pubDate was found in PushedArticle, use the timeStamp of the feed as pseudo pubDate
            if (article.getPubDate() == null) {
                // A timestamp of 0 or less counts as unset, so the current time is used instead;
                // the pubDate text and millis are always set together.
                if (feed.getTimeStamp() > 0) {
                    article.setPubDate(StandardUtil.formatDate(new Date(feed.getTimeStamp()), "dd.MM.yyyy HH:mm:ss"));
                    article.setPubDateMillis(feed.getTimeStamp());
                } else {
                    article.setPubDate(StandardUtil.formatDate(new Date(), "dd.MM.yyyy HH:mm:ss"));
                    article.setPubDateMillis(System.currentTimeMillis());
                }
            }

            // Each pushed article becomes its own breaking news section without a header.
            Section s = new Section(Section.Type.BREAKING_NEWS);
            s.setShowHeader(false);
            s.addSectionItem(article);
            feed.addSection(s);
        } else if (content instanceof TVSchedule) {
            // Consecutive schedules collect in one TVScheduleSection kept on top of objectStack; a
            // new one is pushed only when the top holds something else.
            Object ke = objectStack.peek();
            TVScheduleSection tss = null;
            if (ke instanceof TVScheduleSection) {
                tss = (TVScheduleSection) ke;
            } else {
                tss = new TVScheduleSection();
                objectStack.push(tss);
            }
            tss.getTvScheduleList().add((TVSchedule) content);
        } else if (content instanceof Header) {
            // Stored rather than added: the header is attached to the next Section that completes.
            this.sectionHeader = (Header) content;
        } else if (content instanceof AdsHandler.AdDefinitions) {
            // Ad definitions form a header-less container section. All of them become section
            // items, but interstitials are left out of the feed's ad slots.
            Section adSection = new Section(Section.Type.SIMPLE_CONTAINER);
            adSection.setShowHeader(false);
            Feed feed = (Feed) objectStack.firstElement();
            feed.addSection(adSection);
            for (Advertisement ad : ((AdsHandler.AdDefinitions) content).getDefinitions()) {
                adSection.addSectionItem(ad);
            }
            for (Advertisement ad : findBanners(adSection)) {
                if (ad.getAdType() != Advertisement.Type.INTERSTITIAL) {
                    feed.getAdSlots().add(ad);
                }
            }
        } else if (content instanceof ChartData) {
            Section chartSection = new Section(Section.Type.SIMPLE_CONTAINER);
            // The chart's headline becomes the section title; unlike the other wrapper sections,
            // showHeader is not set to false here.
            chartSection.setTitle(((ChartData) content).getHeadline());
            chartSection.addSectionItem((SectionItem) content);
            Feed feed = (Feed) objectStack.firstElement();
            feed.addSection(chartSection);
        } else if (content instanceof SectionItem) {
            // Any other single item is wrapped in its own header-less container section, and if it
            // is an advertisement, findBanners adds it to the ad slots.
            SectionItem item = (SectionItem) content;
            Section adSection = new Section(Section.Type.SIMPLE_CONTAINER);
            adSection.setShowHeader(false);
            adSection.addSectionItem(item);
            Feed feed = (Feed) objectStack.firstElement();
            feed.addSection(adSection);
            feed.getAdSlots().addAll(findBanners(adSection));
        } else if (content instanceof MetaHandler.MetaInformation) {
            Feed feed = (Feed) objectStack.firstElement();
            MetaHandler.MetaInformation meta = (MetaHandler.MetaInformation) content;
            Statistics statistics = meta.getStatistics();
            if (statistics != null) {
                // Each statistics pixel is routed to the matching feed setter by its class. If
                // several pixels of one kind are present, the last one iterated wins, and pixels
                // of other classes are ignored.
                for (Map.Entry<String, Pixel> e : statistics.entrySet()) {
                    if (e.getValue() instanceof AgofPixel) {
                        feed.setAgof((AgofPixel)e.getValue());
                    } else if (e.getValue() instanceof InternPixel) {
                        feed.setInternPixel((InternPixel)e.getValue());
                    } else if (e.getValue() instanceof ChartbeatPixel) {
                        feed.setChartbeatPixel((ChartbeatPixel)e.getValue());
                    } else if (e.getValue() instanceof TechnicalServicePixel) {
                        feed.setAdex((TechnicalServicePixel)e.getValue());
                    }
                }
            }
            // Document ads are set from the meta information even when it carries no statistics.
            feed.setDocumentAds(meta.getAdDefinitions());
        }
    }

    /**
     * Collects every advertisement among the section's items and numbers the native ones with tile
     * numbers starting at 1 in each call. One counter serves LegacyBanner and another serves other
     * Advertisement types, and LegacyBanner is tested first so it uses its own counter. Example:
     * native legacy, native ad, plain ad, native legacy get tiles 1, 1, none, 2, and all four are
     * returned.
     */
    private Collection<? extends Advertisement> findBanners(Section s) {
        ArrayList<Advertisement> banners = new ArrayList<Advertisement>(1);
        int bannerTileNumber = 1;
        int adTileNumber = 1;
        for (SectionItem item : s.getSectionItems()) {
            if (item instanceof LegacyBanner) {
                LegacyBanner b = (LegacyBanner) item;
                if (b.isNativeAd()) {
                    b.setTileNumber(bannerTileNumber++);
                }
                banners.add(b);
            } else if (item instanceof Advertisement) {
                Advertisement b = (Advertisement) item;
                if (b.isNativeAd()) {
                    b.setTileNumber(adTileNumber++);
                }
                banners.add(b);
            }
        }
        return banners;
    }

    /**
     * Reads the NTV-namespace type and timestamp attributes, stopping the scan once both are
     * found, and returns null when no type could be resolved. The value startpage maps directly to
     * START_PAGE; other values go through MenuItemType.getByName.
     */
    private Feed buildFeedObject(Attributes atts) {
        Feed feed = null;
        MenuItemType type = null;
        String timestamp = null;
        for (int i = 0; (type == null|| timestamp == null) && i < atts.getLength(); i++) {
            String name = atts.getLocalName(i);
            if ("type".equals(name)) {
                if (Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
                    final String val = atts.getValue(i);
                    if (val.equals("startpage")) {
                        type = MenuItemType.START_PAGE;
                    } else {
                        type = MenuItemType.getByName(val);
                    }
                }
            } else if ("timestamp".equals(name)) {
                if (Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
                    timestamp = atts.getValue(i);
                }
            }
        }
        if (type != null) {
            feed = new Feed(type);
            if (timestamp != null) {
                // Reshapes the offset for SimpleDateFormat's Z pattern, which expects four digits
                // without a colon. A trailing colon before the last two digits is removed and
                // every Z becomes +0000. Example: ...T10:20:30+01:00 turns into ...T10:20:30+0100.
                String patched = timestamp.replaceAll("(:(\\d\\d)$)", "$2");
                patched = patched.replaceAll("Z", "+0000");
                try {
                    feed.setTimeStamp(new SimpleDateFormat("yyyy-MM-d'T'HH:mm:ssZ").parse(patched).getTime());
                } catch (ParseException e) {
                    Log.e(Tag.of(FeedHandler.this), "FeedHandler.buildFeedObject: timestamp cannot be parsed. Was " + timestamp + " and was patched to " + patched);
                }
            }

        }
        return feed;
    }
}
