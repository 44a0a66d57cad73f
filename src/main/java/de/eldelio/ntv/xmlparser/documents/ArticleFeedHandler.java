/*
 * Builds one SectionItem from an n-tv article feed read through SAX. Child elements are ignored
 * until an ntv:feed root arrives whose ntv:type attribute is "article". After that,
 * handleStartElement hands each recognised child to a sub-handler that is created on first use and
 * reused through reset for later matches. Each object a completed sub-handler returns comes back
 * through elementHandlerCompleted and is kept in a field chosen by its runtime type. When the feed
 * element closes, handleEndElement picks the article object and copies the kept pixels, ads, story
 * line, author, cooperation teasers and inline elements into it; getResult returns that object, or
 * a statistics-only item when there is no article.
 */
package de.eldelio.ntv.xmlparser.documents;

import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.data.InlineElement;
import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.data.content.AuthorBox;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.data.content.ImageGalleryArticle;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.SectionItem;
import de.eldelio.ntv.data.content.StatisticsOnlyArticle;
import de.eldelio.ntv.data.content.StoryElement;
import de.eldelio.ntv.data.content.Teaser;
import de.eldelio.ntv.data.content.TextArticle;
import de.eldelio.ntv.data.tracking.Statistics;
import de.eldelio.ntv.data.tracking.adex.TechnicalServicePixel;
import de.eldelio.ntv.data.tracking.agof.AgofItem;
import de.eldelio.ntv.data.tracking.agof.AgofPixel;
import de.eldelio.ntv.data.tracking.chartbeat.ChartbeatItem;
import de.eldelio.ntv.data.tracking.chartbeat.ChartbeatPixel;
import de.eldelio.ntv.data.tracking.heartbeat.HeartbeatItem;
import de.eldelio.ntv.data.tracking.heartbeat.HeartbeatParams;
import de.eldelio.ntv.data.tracking.intern.InternPixel;
import de.eldelio.ntv.data.tracking.intern.InternPixelItem;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.xmlparser.ContentHandler;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.elements.ArticleTeaserHandler;
import de.eldelio.ntv.xmlparser.elements.AudioHandler;
import de.eldelio.ntv.xmlparser.elements.GroupHandler;
import de.eldelio.ntv.xmlparser.elements.ImageGalleryArticleHandler;
import de.eldelio.ntv.xmlparser.elements.InlineElementsHandler;
import de.eldelio.ntv.xmlparser.elements.MetaHandler;
import de.eldelio.ntv.xmlparser.elements.StoryLineHandler;
import de.eldelio.ntv.xmlparser.elements.TextArticleHandler;
import de.eldelio.ntv.xmlparser.elements.VideoHandler;
import de.eldelio.robotarms.util.StandardUtil;

import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ArticleFeedHandler extends ContentHandler<SectionItem> {
    /** Log tag for logging functions. */
    public static final String TAG = ArticleFeedHandler.class.getSimpleName();

    /**
     * Replaced by each completed meta block's ad definitions, so the last meta block wins; a null
     * value skips the gallery breaker lookup but is still passed to a text article.
     */
    private List<Advertisement> ads;

    private ChartbeatPixel chartbeatPixel;

    /**
     * Becomes true only on the ntv:feed root with ntv:type="article"; until then every start
     * element is answered with true and no child element is matched.
     */
    boolean started = false;
    /**
     * The article being built: set by a completed SectionItem, then overwritten when the feed ends
     * by the first entry of objectStack if that stack is not empty.
     */
    SectionItem element = null;
    /**
     * Sub-handlers are created on first need and reused through their own reset; reset() of this
     * class keeps these instances, so they carry over to the next document.
     */
    private TextArticleHandler textArticleHandler = null;
    private ImageGalleryArticleHandler imageArticleHandler = null;
    private MetaHandler metaHandler = null;
    private VideoHandler videoArticleHandler = null;
    private AudioHandler audioArticleHandler = null;
    private GroupHandler groupHandler = null;
    private InlineElementsHandler inlineElementsHandler = null;
    private StoryLineHandler storyLineHandler = null;
    /**
     * Values collected from completed sub-handlers; they are applied to the article only when the
     * feed element ends.
     */
    private AgofPixel agofPixel = null;
    private TechnicalServicePixel technicalServicePixel = null;
    private InternPixel internPixel = null;
    private HeartbeatParams heartbeatParams = null;
    private Section cooperations = null;
    private List<InlineElement> inlineElements = null;
    private List<StoryElement> storyLine = null;
    private String pushServiceId = null;
    private boolean showPushInline = false;
    private AuthorBox author = null;

    /**
     * Konstruktor für das Objekt
     */
    public ArticleFeedHandler() {
        super(new ElementAccess(ElementAccess.getAccessKeyFromConfig(), true));
    }

    /**
     * Konstruktor für das Objekt
     */
    public ArticleFeedHandler(String uri, String localName, String name, Attributes attrib) throws SAXException {
        // Passes the given element straight to startElement, so an instance can begin on an
        // element its caller has already read.
        super(new ElementAccess(ElementAccess.getAccessKeyFromConfig(), true));
        startElement(uri, localName, name, attrib);
    }

    @Override
    public void reset() {
        // Clears the per-document state after the base reset so the same instance can parse
        // another feed; the sub-handler fields are left in place and are reset one by one when
        // next matched.
        super.reset();
        agofPixel = null;
        technicalServicePixel = null;
        internPixel = null;
        chartbeatPixel = null;
        cooperations = null;
        inlineElements = null;
        storyLine = null;
        pushServiceId = null;
        showPushInline = false;
        author = null;
        ads = null;
        heartbeatParams = null;
        element = null;
        started = false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.eldelio.ntv.xmlparser.ElementHandler#handleStartElement(java.lang.String, java.lang.String,
     * java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    protected boolean handleStartElement(final String uri, final String localName, final String qName, final Attributes attrib)
            throws SAXException {
        // Stays false for elements nothing here claims, such as pushservice or unknown tags, so
        // after the root those calls return false.
        boolean delegate = false;

        if (!started) {
            if ("feed".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(uri)) {
                // Looks for ntv:type="article" among the attributes; a feed of another type leaves
                // started false, and the next start element is tested as a root again.
                for (int i = 0; i < attrib.getLength(); i++) {
                    if ("type".equals(attrib.getLocalName(i)) && Constants.NAMESPACE_NTV_URI.equals(attrib.getURI(i))
                            && attrib.getValue(i).equals("article")) {
                        started = true;
                        break;
                    }
                }
            }
            delegate = started;
        } else {
            // Article teasers are routed by their content type: TEXT, IMAGE_GALLERY, the three
            // video kinds and AUDIO each have their own handler, and any other type is left
            // unclaimed with delegate false.
            if (ArticleTeaserHandler.handlesElement(uri, localName)) {
                ContentTypeEnum contentType = ArticleTeaserHandler.getContentType(attrib);
                if (ContentTypeEnum.TEXT.equals(contentType)) {
                    // Every branch follows the same pattern: create the handler on first use,
                    // otherwise reset it with this element's data, then register it with the base
                    // class.
                    if (textArticleHandler == null) {
                        textArticleHandler = new TextArticleHandler(uri, localName, qName, attrib, elementAccess);
                    } else {
                        textArticleHandler.reset(uri, localName, qName, attrib);
                    }
                    registerElementHandler(textArticleHandler);
                    delegate = true;
                } else if (ContentTypeEnum.IMAGE_GALLERY.equals(contentType)) {
                    if (imageArticleHandler == null) {
                        imageArticleHandler = new ImageGalleryArticleHandler(uri, localName, qName, attrib, elementAccess);
                    } else {
                        imageArticleHandler.reset(uri, localName, qName, attrib);
                    }
                    registerElementHandler(imageArticleHandler);
                    delegate = true;
                } else if (ContentTypeEnum.VIDEO.equals(contentType) || ContentTypeEnum.SPECIAL_VIDEO.equals(contentType)
                        || ContentTypeEnum.VIDEO_360.equals(contentType)) {
                    if (videoArticleHandler == null) {
                        videoArticleHandler = new VideoHandler(uri, localName, qName, attrib, elementAccess);
                    } else {
                        videoArticleHandler.reset(uri, localName, qName, attrib);
                    }
                    registerElementHandler(videoArticleHandler);
                    delegate = true;
                } else if (ContentTypeEnum.AUDIO.equals(contentType)) {
                    if (audioArticleHandler == null) {
                        audioArticleHandler = new AudioHandler(uri, localName, qName, attrib, elementAccess);
                    } else {
                        audioArticleHandler.reset(uri, localName, qName, attrib);
                    }
                    registerElementHandler(audioArticleHandler);
                    delegate = true;
                }
            } else if ("meta".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(uri)) {
                if (metaHandler == null) {
                    metaHandler = new MetaHandler(uri, localName, qName, attrib, elementAccess);
                } else {
                    metaHandler.reset(uri, localName, qName, attrib);
                }
                registerElementHandler(metaHandler);
                delegate = true;
            } else if (GroupHandler.handlesElement(uri, localName)) {
                if (groupHandler == null) {
                    groupHandler = new GroupHandler(uri, localName, qName, attrib, elementAccess, null);
                } else {
                    groupHandler.reset(uri, localName, qName, attrib);
                }
                registerElementHandler(groupHandler);
                delegate = true;
            } else if ("pushservice".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(uri)) {
                // Push settings are read straight from the attributes without a sub-handler: id
                // becomes pushServiceId, and layout sets showPushInline to true only for the value
                // "inline".
                for (int i = 0; i < attrib.getLength(); i++) {
                    if ("id".equals(attrib.getLocalName(i)) && Constants.NAMESPACE_NTV_URI.equals(uri)) {
                        this.pushServiceId = attrib.getValue(i);
                    } else if ("layout".equals(attrib.getLocalName(i)) && Constants.NAMESPACE_NTV_URI.equals(uri)) {
                        this.showPushInline = "inline".equals(attrib.getValue(i));
                    }
                }
            } else if (InlineElementsHandler.handlesElement(uri, localName, attrib)) {
                if (inlineElementsHandler == null) {
                    inlineElementsHandler = new InlineElementsHandler(uri, localName, qName, attrib, elementAccess);
                } else {
                    inlineElementsHandler.reset(uri, localName, qName, attrib);
                }
                registerElementHandler(inlineElementsHandler);
                delegate = true;
            } else if (StoryLineHandler.handlesElement(uri, localName, attrib)) {
                if (storyLineHandler == null) {
                    storyLineHandler = new StoryLineHandler(uri, localName, qName, attrib, elementAccess);
                } else {
                    storyLineHandler.reset(uri, localName, qName, attrib);
                }
                registerElementHandler(storyLineHandler);
                delegate = true;
            }
        }
        // always delegate while the article root has not been found
        return delegate || !started;
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.eldelio.ntv.xmlparser.ElementHandler#handleEndElement(java.lang.String, java.lang.String,
     * java.lang.String, java.lang.String)
     */
    @Override
    protected void handleEndElement(final String uri, final String localName, final String qName, final String textContent)
            throws SAXException {
        // Only the closing feed tag of a started document finishes the article; this test checks
        // the local name alone, not the namespace.
        if (started && "feed".equals(localName)) {
            // firstElement is the bottom of objectStack, so the earliest pushed object takes
            // precedence over the element recorded in elementHandlerCompleted.
            if (!objectStack.isEmpty()) {
                element = (SectionItem) objectStack.firstElement();
            }

            // special case: there are only statistics pixels and no contents.
            if (element == null && (agofPixel != null || internPixel != null || heartbeatParams != null || chartbeatPixel != null)) {
                // The pixels tested here are agof, intern, heartbeat and chartbeat.
                element = new StatisticsOnlyArticle();
            }

            // Each pixel is applied only when the item implements the matching interface; a field
            // that is still null is passed on as null.
            if (element instanceof AgofItem) {
                ((AgofItem) element).setAgof(agofPixel);
            }
            if (element instanceof InternPixelItem) {
                ((InternPixelItem) element).setInternPixel(internPixel);
            }
            if (element instanceof HeartbeatItem) {
                ((HeartbeatItem) element).setHeartbeatParams(heartbeatParams);
            }
            if (element instanceof ChartbeatItem) {
                ((ChartbeatItem) element).setChartbeatPixel(chartbeatPixel);
            }

            // For galleries the first BREAKER ad in list order becomes the breaker ad; when there
            // are ads but no breaker, null is set, and when ads is null nothing is set. Example:
            // ads [BANNER, BREAKER a, BREAKER b] gives a.
            if (element instanceof ImageGalleryArticle) {
                Advertisement breakerAd = null;
                if (ads != null) {
                    for (final Advertisement ad : ads) {
                        if (ad.getAdType() == Advertisement.Type.BREAKER) {
                            breakerAd = ad;
                            break;
                        }
                    }
                    ((ImageGalleryArticle) element).setBreakerAd(breakerAd);
                }
            } else if (element instanceof TextArticle) {
                ((TextArticle) element).setPushServiceId(pushServiceId);
                ((TextArticle) element).setShowPushInline(showPushInline);
                ((TextArticle) element).setAds(ads);
                if (cooperations != null) {
                    // Only Teaser items from the cooperation section are added; other SectionItem
                    // kinds in it are skipped.
                    for (SectionItem teaser : cooperations.getSectionItems()) {
                        if (teaser instanceof Teaser) {
                            ((TextArticle) element).addCooperationTeaser((Teaser) teaser);
                        }
                    }
                }
                if (storyLine != null) {
                    ((TextArticle) element).setStoryLine(storyLine);
                }

                if (author != null) {
                    ((TextArticle) element).setAuthorRelation(author);
                }

                if (inlineElements != null) {
                    ((TextArticle) element).addInlineElements(inlineElements);
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.eldelio.ntv.xmlparser.ContentHandler#elementHandlerCompleted(java.lang .Object)
     */
    @Override
    protected void elementHandlerCompleted(Object object) {
        // collects article parts that carry information for the global article object
        if (object instanceof MetaHandler.MetaInformation) {
            // Meta information supplies the tracking pixels and the ad definitions.
            final MetaHandler.MetaInformation meta = (MetaHandler.MetaInformation) object;
            final Statistics statistics = meta.getStatistics();
            if (statistics != null) {
                // Each statistics value is sorted by its class; a later value of the same class
                // replaces an earlier one, and values of unknown kinds are only logged.
                for (final Map.Entry entry : statistics.entrySet()) {
                    Log.d(TAG, entry.toString());
                    if (entry.getValue() instanceof AgofPixel) {
                        agofPixel = (AgofPixel) entry.getValue();
                    } else if (entry.getValue() instanceof InternPixel) {
                        internPixel = (InternPixel) entry.getValue();
                    } else if (entry.getValue() instanceof TechnicalServicePixel) {
                        technicalServicePixel = (TechnicalServicePixel) entry.getValue();
                    } else if (entry.getValue() instanceof ChartbeatPixel) {
                        chartbeatPixel = (ChartbeatPixel) entry.getValue();
                    } else if (entry.getValue() instanceof HeartbeatParams) {
                        heartbeatParams = (HeartbeatParams) entry.getValue();
                    } else {
                        Log.i(TAG, "Unhandled pixel: " + entry);
                    }
                }
            }
            // Assigned even when null, so a later meta block without ads clears the ads of an
            // earlier one.
            ads = meta.getAdDefinitions();
        } else if (object instanceof SectionItem) {
            // A finished article item; it may still be replaced by objectStack's first entry when
            // the feed ends.
            element = (SectionItem) object;
        } else if (object instanceof StoryLineHandler.StoryLineContainer) {
            final StoryLineHandler.StoryLineContainer container = (StoryLineHandler.StoryLineContainer) object;
            // The story line is replaced outright, while the author is passed through
            // StandardUtil.fallback with the current author as first argument.
            storyLine = container.storyLine;
            author = StandardUtil.fallback(author, container.author);
        } else if (object instanceof List<?>) {
            // Bare lists are told apart by their first entry: InlineElement lists become
            // inlineElements, StoryElement lists replace the story line, and empty lists or lists
            // of other kinds are dropped.
            final List<?> inlineLemmaList = (List<?>) object;
            if (!inlineLemmaList.isEmpty() && inlineLemmaList.get(0) instanceof InlineElement) {
                this.inlineElements = (List<InlineElement>) object;
            } else if (!inlineLemmaList.isEmpty() && inlineLemmaList.get(0) instanceof StoryElement) {
                storyLine = (List<StoryElement>) object;
            }
        } else if (object instanceof Section) {
            // only sections of type TEASER_LIST are handled, as cooperations
            if (Section.Type.TEASER_LIST.equals(((Section) object).getType())) {
                // A later TEASER_LIST section replaces an earlier one.
                this.cooperations = (Section) object;
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.eldelio.ntv.xmlparser.ContentHandler#getResult()
     */
    @Override
    public SectionItem getResult() {
        // special case: there are only statistics pixels and no contents
        // (step 1) we fake now
        if (element == null && (agofPixel != null || technicalServicePixel != null || internPixel != null || heartbeatParams != null)) {
            // (step 2) than fill this artificial item with the statistics pixels we have so far
            final StatisticsOnlyArticle statsItem = new StatisticsOnlyArticle();
            // This branch runs only when nothing has set element, so an item already built in
            // handleEndElement is returned unchanged; its condition tests the agof, technical
            // service, intern and heartbeat pixels, and storing the item in element makes repeated
            // calls return the same object.
            statsItem.setAgof(agofPixel);
            statsItem.setAdex(technicalServicePixel);
            statsItem.setInternPixel(internPixel);
            statsItem.setHeartbeatParams(heartbeatParams);
            // (step 3) and than reuse it as result object below
            element = statsItem;
        }
        // Null when neither an article item nor any of those pixels was collected, for example for
        // a feed whose type is not article.
        return element;
    }

}
