/*
 * Builds a Feed from a SAX stream. The feed element's attributes create the Feed, which stays at
 * the bottom of the inherited object stack. Child handlers then parse each recognized sub-element,
 * and their results come back through handleResult, which turns them into sections, ads and
 * tracking data on that Feed. When the feed element is reported to handleText, the Feed becomes
 * the result, with the first section name and type recorded and legacy banners dropped if other
 * ads exist. Handler instances are created once and restarted for later elements of the same kind.
 */
package app.feed;

import ac.PixelMap;

import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.data.ads.LegacyBanner;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.content.ContentItem;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.Header;
import de.eldelio.ntv.data.content.PushedArticle;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.TVScheduleSection;
import de.eldelio.ntv.data.tracking.adex.TechnicalServicePixel;
import de.eldelio.ntv.data.tracking.agof.AgofPixel;
import de.eldelio.ntv.data.tracking.chartbeat.ChartbeatPixel;
import de.eldelio.ntv.data.tracking.googleanalytics.GA4Pixel;
import de.eldelio.ntv.data.tracking.intern.InternPixel;
import de.eldelio.ntv.data.tv.TVSchedule;
import app.content.SpecialHandler;
import de.syvovio.model.charts.ChartData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.content.AdSlotHandler;
import app.content.AdsHandler;
import app.content.ArticleHandler;
import app.content.BreakingNewsHandler;
import app.content.GalleryHandler;
import app.content.HeaderHandler;
import app.content.HeaderHandler2;
import app.content.SectionHandler;
import app.content.SportsSectionHandler;
import app.content.TeaserHandler;
import app.content.TeaserSliderHandler;
import app.content.TvScheduleHandler;
import app.xml.base.DelegatingHandler;
import app.content2.ContentHandlerEnvironment;
import app.aspect.NtvNamespaces;
import app.util2.CommonUtils;
import app.util2.LogUtil;
import logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses a feed document and collects its sections, ads and tracking pixels into a {@link Feed}.
 */
public class FeedHandler extends DelegatingHandler {
    /**
     * Set once a namespaced feed element with a known type has been seen. Until then every other
     * element is ignored.
     */
    boolean feedOpen = false;
    /**
     * Stays null until the feed element is reported to handleText, except for article containers,
     * where handleStart sets it at once.
     */
    Feed feed = null;
    /**
     * Holds the first non-empty name attribute of any section element, copied onto the feed when
     * it is finished.
     */
    String sectionName = null;
    private MenuItemType feedMenuType = null;
    /**
     * A parsed Header waiting for the next Section result. It is cleared once attached, so each
     * header goes to exactly one section.
     */
    private Header pendingHeader = null;
    private BreakingNewsHandler breakingNewsHandler = null;
    private SectionHandler pollHandler = null;
    private SpecialHandler specialHandler = null;
    private AdSlotHandler adHandler = null;
    private SportsSectionHandler sliderHandler = null;
    private TeaserHandler chartHandler = null;
    private GalleryHandler galleryHandler = null;
    private TeaserSliderHandler teaserSliderHandler = null;
    private TvScheduleHandler scheduleHandler = null;
    private AdsHandler adsHandler = null;
    private HeaderHandler2 streamHandler = null;
    private HeaderHandler mediaHandler = null;
    /**
     * Passed on to the SectionHandler and SpecialHandler instances this handler creates.
     */
    private final String configKey;


    public FeedHandler(ContentHandlerEnvironment context, final String configKey) {
        super(context);
        this.configKey = configKey;
    }

    /**
     * V_1_0_specific
     */
    private Feed buildFeed(Attributes attributes) {
        // Returns null when no type attribute in the V1.0 namespace is present. The caller treats
        // that as "not a feed" and keeps waiting for another feed element.
        Feed feed = null;
        MenuItemType menuType = null;
        String timestamp = null;
        String webUrl = null;
        // All attributes are scanned, so type, weburl and timestamp are read in any order.
        for (int i = 0; i < attributes.getLength(); i++) {
            String localName = attributes.getLocalName(i);
            if ("type".equals(localName)) {
                if (NtvNamespaces.namespaceV1_0.equals(attributes.getURI(i))) {
                    String menuTypeName = attributes.getValue(i);
                    if (menuTypeName.equals("startpage")) {
                        menuType = MenuItemType.START_PAGE;
                    } else {
                        menuType = MenuItemType.getByName(menuTypeName);
                    }
                }
            } else if ("weburl".equals(localName)) {
                if (NtvNamespaces.namespaceV1_0.equals(attributes.getURI(i))) {
                    webUrl = attributes.getValue(i);
                }
            } else if ("timestamp".equals(localName)) {
                if (NtvNamespaces.namespaceV1_0.equals(attributes.getURI(i))) {
                    timestamp = attributes.getValue(i);
                }
            }
        }
        // Without a menu type no Feed exists, so weburl and timestamp are then discarded.
        if (menuType != null) {
            feed = new Feed(menuType);
            if (webUrl != null) {
                feed.setWebUrl(webUrl);
            }
            if (timestamp != null) {
                //"2013-07-12T12:25:14+02:00" -> "2013-07-12T12:25:14+0200"
                String timestampFrommatted = timestamp.replaceAll("(:(\\d\\d)$)", "$2").replaceAll("Z", "+0000");
                // The day field uses a single d, which still parses two-digit days. A failed parse
                // only logs a warning and leaves the feed timestamp unset, so a PushedArticle
                // without a date falls back to the current time.
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-d'T'HH:mm:ssZ");
                    Date formattedDate = format.parse(timestampFrommatted);
                    long millis = formattedDate.getTime();
                    feed.setTimestamp(millis);
                } catch (ParseException e) {
                    Logger.warn(LogUtil.getTag(this), "FeedHandler.buildFeedObject: timestamp cannot be parsed. Was " + timestamp + " and was patched to " + timestampFrommatted);
                }
            }

        }
        return feed;
    }

    /**
     * Removes the legacy banners from the ad list and from their sections,
     * but only if the feed also contains other ads.
     */
    private void removeOrphanBanners(Feed feed) {
        // Collects every LegacyBanner from the feed-level ad list in one pass and notes whether
        // any other kind of ad exists.
        ArrayList<LegacyBanner> orphanedAds = new ArrayList<LegacyBanner>();
        boolean foundNotOrphanedAds = false;
        for (Advertisement ad : feed.getAds()) {
            if (!(ad instanceof LegacyBanner)) {
                foundNotOrphanedAds = true;
            } else {
                orphanedAds.add((LegacyBanner) ad);
            }
        }
        // If the feed has only legacy banners, nothing is removed.
        if (foundNotOrphanedAds) {
            //then find them in the sub sections
            for (LegacyBanner orphanedAd : orphanedAds) {
                // Removal relies on the lists' remove, matching by equals.
                feed.getAds().remove(orphanedAd);
                boolean found = false;
                // Each banner is removed from the first section that holds it. Later sections are
                // not searched once it is found.
                for (Section section : feed.getSections()) {
                    found = section.getItems().remove(orphanedAd);
                    if (found) break;
                }
            }
        }
    }

    /**
     * Collects all ads of a section and numbers its native ads.
     *
     * @param section the section containing the ads.
     */
    private Collection collectAds(Section section) {
        // Legacy banners and other ads are numbered with separate counters. For example, native
        // items in the order banner, ad, banner get tile numbers 1, 1, 2. Non-native ads are
        // collected but keep their tile number.
        int nativeAdNumber = 1;
        int textAdNumber = 1;
        // The returned list holds only the ads of this section, in item order, for the caller to
        // add to the feed's ad list.
        Collection result = new ArrayList(1);
        for (ContentItem item : section.getItems()) {
            if (item instanceof LegacyBanner) {
                Advertisement ad = (LegacyBanner) item;
                if (ad.isNativeAd()) {
                    ad.setTileNumber(nativeAdNumber++);
                }
                result.add(ad);
            } else if (item instanceof Advertisement) {
                Advertisement ad = (Advertisement) item;
                if (ad.isNativeAd()) {
                    ad.setTileNumber(textAdNumber++);
                }
                result.add(ad);
            }
        }
        return result;
    }

    /**
     * Here a section is finalized or the only item of a feed.
     */
    @Override
    protected void handleResult(Object result) {
        if (result instanceof Section) {
            // When we handle a section, add it to the feed.
            // The feed collects all items
            Section s = (Section) result;
            // The header waits for the next section, so a header element must come before the
            // section it belongs to.
            if (pendingHeader != null) {
                s.setHeader(pendingHeader);
                pendingHeader = null;
            }
            // The first element of the stack is always the Feed pushed in handleStart. All results
            // are attached to it.
            Feed f = (Feed) objects.firstElement();
            /* check if last section was the same/repeated, then do not show new header*/
            List<Section> sections = f.getSections();
            // Only DEFAULT sections are checked. For example, two consecutive DEFAULT sections
            // both titled "Sport" leave the second with its header hidden. A null title becomes ""
            // and so never matches a previous null title.
            if (sections.size() > 0 && Section.Type.DEFAULT.equals(s.getType()) && CommonUtils.nullToEmpty(s.getTitle()).equals(sections.get(sections.size() - 1).getTitle())) {
                s.setShowHeader(false);
            }
            f.addSection(s);
            f.getAds().addAll(collectAds(s));
        } else if (result instanceof Section[]) {
            // Each array element goes through the single-section path, so headers, duplicate-title
            // checks and ad collection apply per section.
            for (Section s : (Section[]) result) handleResult(s);

        } else if (result instanceof PushedArticle) {
            PushedArticle pa = (PushedArticle) result;
            Feed f = (Feed) objects.firstElement();

            // A missing publication date is filled from the feed timestamp when it is positive,
            // otherwise from the current time, as both display text and millis.
            String date = pa.getPubDate();
            if (date == null) {
                if (f.getTimestamp() > 0) {
                    pa.setPubDate(CommonUtils.formatDateWith(new Date(f.getTimestamp()), "dd.MM.yyyy HH:mm:ss"));
                    pa.setPubDateMillis(f.getTimestamp());
                } else {
                    pa.setPubDate(CommonUtils.formatDateWith(new Date(), "dd.MM.yyyy HH:mm:ss"));
                    pa.setPubDateMillis(System.currentTimeMillis());
                }
            }
            // Each pushed article gets its own header-less breaking-news section, and its content
            // is not scanned for ads.
            Section s = new Section(Section.Type.BREAKING_NEWS);
            s.setShowHeader(false);
            s.addItem(pa);
            f.addSection(s);

        } else if (result instanceof TVSchedule) {
            // Consecutive schedules share one TVScheduleSection kept on top of the object stack.
            // handleText later pops a Section from the top of the stack and adds it to the feed
            // when a section element is reported.
            Object o = objects.peek();
            TVScheduleSection s = null;
            if (o instanceof TVScheduleSection) s = (TVScheduleSection) o;
            else {
                s = new TVScheduleSection();
                objects.push(s);
            }
            s.getSchedules().add((TVSchedule) result);
        } else if (result instanceof Header) {
            // Stored rather than added, and consumed by the next Section result.
            pendingHeader = (Header) result;
        } else if (result instanceof AdSlotHandler.AdSlotList) {
            Section section = new Section(Section.Type.SIMPLE_CONTAINER);
            section.setShowHeader(false);
            Feed f = (Feed) objects.firstElement();
            f.addSection(section);
            // Every slot ad, interstitials included, goes into the section. Only non-interstitial
            // ads are added to the feed's ad list.
            for (Advertisement ad : ((AdSlotHandler.AdSlotList) result).getAdvertisements()) {
                section.addItem(ad);
                if (ad.getAdType() != Advertisement.Type.INTERSTITIAL) {
                    collectAds(section);
                    f.getAds().add(ad);
                }
            }
        } else if (result instanceof ChartData) {
            // Chart data becomes a titled container whose header is left at the section default,
            // unlike the other single-item containers here.
            Section section = new Section(Section.Type.SIMPLE_CONTAINER);
            section.setTitle(((ChartData) result).getHeadline());
            section.addItem((ContentItem) result);
            Feed f = (Feed) objects.firstElement();
            f.addSection(section);
        } else if (result instanceof ContentItem) {
            ContentItem contentItem = (ContentItem) result;
            Section section = new Section(Section.Type.SIMPLE_CONTAINER);
            section.setShowHeader(false);
            section.addItem(contentItem);
            Feed f = (Feed) objects.firstElement();
            f.addSection(section);
            f.getAds().addAll(collectAds(section));
        } else if (result instanceof AdsHandler.ImageHolder) {
            Feed f = (Feed) objects.firstElement();
            AdsHandler.ImageHolder holder = (AdsHandler.ImageHolder) result;
            PixelMap map = holder.getPixels();
            // Pixels are sorted into feed fields by their class. Pixel types not listed here are
            // ignored, and a later pixel of the same type replaces an earlier one.
            if (map != null) {
                for (final Map.Entry entry : map.entrySet()) {
                    if (entry.getValue() instanceof AgofPixel) f.setAgof((AgofPixel) entry.getValue());
                    else if (entry.getValue() instanceof GA4Pixel)
                        f.setGA4Data((GA4Pixel) entry.getValue());
                    else if (entry.getValue() instanceof InternPixel)
                        f.setInternPixel((InternPixel) entry.getValue());
                    else if (entry.getValue() instanceof ChartbeatPixel)
                        f.setChartbeatPixel((ChartbeatPixel) entry.getValue());
                    else if (entry.getValue() instanceof TechnicalServicePixel)
                        f.setTechnicalServicePixel((TechnicalServicePixel) entry.getValue());
                }
            }
            // Ad data is set even when the holder carries no pixel map.
            f.setAdData(holder.getAdData());
        }
    }

    @Override
    protected void handleText(String uri, String localName, String name, String text) {
        // Before the feed opens, or with an empty stack, nothing is done.
        if (feedOpen && !objects.isEmpty()) {
            Feed f = (Feed) objects.firstElement();
            // Only a Section on top of the stack is popped, which ends a TVScheduleSection group
            // begun in handleResult.
            if (objects.peek() instanceof Section && "section".equals(localName)) {
                Section s = (Section) objects.pop();
                f.addSection(s);
            } else if ("feed".equals(localName)) {
                feed = f;
                feed.setSectionName(sectionName);
                feed.setSectionType(feedMenuType);
                removeOrphanBanners(f);

            }
        }
    }

    /**
     * As soon a document is started, the FeedHandler is only responsible for the feed element. For
     * the rest a delegate is created and the whole event-mechanism is passed to that delegate.
     * Like this, the feed element must not be the first in the xml file. There can be something before,
     * the feed is still detected.
     */
    @Override
    protected boolean handleStart(String uri, String localName, String name, Attributes attributes) throws SAXException {
        // Elements before the feed element are skipped, and a feed element whose type is unknown
        // leaves feedOpen false, so a later feed element can still open the feed.
        if (!feedOpen) {
            if ("feed".equals(localName) && NtvNamespaces.namespaceV1_0.equals(uri)) {
                Feed f = buildFeed(attributes);
                feedOpen = f != null;
                if (feedOpen) {
                    objects.push(f);
                    // For article containers the whole feed body is handed to ArticleFeedParser,
                    // and the Feed is published immediately instead of waiting for handleText.
                    if (MenuItemType.ARTICLE_CONTAINER.equals(f.getMenuItemType())) {
                        setChild(new ArticleFeedParser(context, uri, localName, name, attributes));
                        feed = f;
                    }
                }
            }
        } else if (ArticleHandler.isArticleElement(uri, localName)) {
            setChild(ArticleHandler.create(context, uri, localName, name, attributes));
        } else if (SectionHandler.isGroupElement(uri, localName)) {
            // The branches are tried in order, so an element matching several tests goes to the
            // first matching handler.
            if (pollHandler == null) pollHandler = new SectionHandler(context, uri, localName, name, attributes, configKey);
            else pollHandler.restart(uri, localName, name, attributes);
            setChild(pollHandler);
        } else if (TeaserHandler.isTeaserElement(uri, localName)) {
            if (chartHandler == null) chartHandler = new TeaserHandler(context, uri, localName, name, attributes);
            else chartHandler.restart(uri, localName, name, attributes);
            setChild(chartHandler);
        } else if (GalleryHandler.isGalleryElement(uri, localName)) {
            if (galleryHandler == null) galleryHandler = new GalleryHandler(context, uri, localName, name, attributes);
            else galleryHandler.restart(uri, localName, name, attributes);
            setChild(galleryHandler);

        } else if (localName.equals("section")) {
            // The name is taken from the first section that has a non-empty one. Section elements
            // are matched by local name only, in any namespace.
            if (CommonUtils.isEmpty(sectionName)) sectionName = attributes.getValue(NtvNamespaces.namespaceV1_0, "name");

            // The type is taken from the first section whose type attribute resolves to a menu
            // type. Null results from getByName let later sections try.
            if (feedMenuType == null)
                feedMenuType = MenuItemType.getByName(attributes.getValue(NtvNamespaces.namespaceV1_0, "type"));
        } else if (localName.equals("schedule")) {
            if (scheduleHandler == null) scheduleHandler = new TvScheduleHandler(context, uri, localName, name, attributes);
            else scheduleHandler.restart(uri, localName, name, attributes);
            setChild(scheduleHandler);
        } else if ("pushservice".equals(localName) && NtvNamespaces.namespaceV1_0.equals(uri)) {
            // Only the first id attribute is used as the feed's push-service id.
            for (int i = 0; i < attributes.getLength(); i++) {
                String aname = attributes.getLocalName(i);
                if ("id".equals(aname) && NtvNamespaces.namespaceV1_0.equals(uri)) {
                    Feed f = (Feed) objects.firstElement();
                    f.setPushServiceId(attributes.getValue(i));
                    break;
                }
            }

        } else if ("breakingnews".equals(localName)) {
            if (breakingNewsHandler == null)
                breakingNewsHandler = new BreakingNewsHandler(context, uri, localName, name, attributes);
            else breakingNewsHandler.restart(uri, localName, name, attributes);
            setChild(breakingNewsHandler);
        } else if ("special".equals(localName) && NtvNamespaces.namespaceV1_3.equals(uri)) {
            if (specialHandler == null)
                specialHandler = new SpecialHandler(context, uri, localName, name, attributes, configKey);
            else specialHandler.restart(uri, localName, name, attributes);
            setChild(specialHandler);
        } else if (AdSlotHandler.isAdSlotElement(uri, localName)) {
            if (adHandler == null) adHandler = new AdSlotHandler(context, uri, localName, name, attributes);
            else adHandler.restart(uri, localName, name, attributes);
            setChild(adHandler);
        } else if (AdsHandler.isAdsElement(uri, localName)) {
            if (adsHandler == null) adsHandler = new AdsHandler(context, uri, localName, name, attributes);
            else adsHandler.restart(uri, localName, name, attributes);
            setChild(adsHandler);
        } else if (SportsSectionHandler.isTickerTag(uri, localName)) {
            if (sliderHandler == null)
                sliderHandler = new SportsSectionHandler(context, uri, localName, name, attributes);
            else sliderHandler.restart(uri, localName, name, attributes);
            setChild(sliderHandler);
        } else if (localName.equals("teaserslider") && NtvNamespaces.namespaceV1_3.equals(uri)) {
            if (teaserSliderHandler == null)
                teaserSliderHandler = new TeaserSliderHandler(context, uri, localName, name, attributes);
            else teaserSliderHandler.restart(uri, localName, name, attributes);
            setChild(teaserSliderHandler);
        } else if (HeaderHandler2.isHeaderStart(uri, localName)) {
            if (streamHandler == null) streamHandler = new HeaderHandler2(context, uri, localName, name, attributes);
            else streamHandler.restart(uri, localName, name, attributes);
            setChild(streamHandler);
        } else if (HeaderHandler.isHeaderElement(uri, localName, attributes)) {
            if (mediaHandler == null) mediaHandler = new HeaderHandler(context, uri, localName, name, attributes);
            else mediaHandler.restart(uri, localName, name, attributes);
            setChild(mediaHandler);
        }
        // Every start element returns true, whether or not a branch matched it.
        return true;
    }

    @Override
    public Feed getResult() {
        return feed;
    }
}
