/*
 * Parses an article feed into one ContentItem. handleStart waits for a feed element in
 * namespaceV1_0 whose type attribute is "article", remembering its weburl, then hands each
 * recognised child element to a reusable sub-handler. handleResult collects what those
 * sub-handlers return into fields: content items, tracking pixels and ad data, a teaser section,
 * storylines, and inline or story element lists. handleText, for the feed element, picks the first
 * collected item, or builds a StatisticsOnlyArticle when there is none but some pixels exist, and
 * pushes the gathered pixels, URL, ads, teasers and elements into it through the receiver
 * interfaces it implements. getResult returns that item, and reset clears all collected state so
 * the instance can parse another feed.
 */
package app.feed;

import ac.PixelMap;

import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.InlineElement;
import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.data.content.AuthorBox;
import de.eldelio.ntv.data.content.ContentItem;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.data.content.ImageGalleryArticle;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.StatisticsOnlyArticle;
import de.eldelio.ntv.data.content.StoryElement;
import de.eldelio.ntv.data.content.Teaser;
import de.eldelio.ntv.data.content.TextArticle;
import de.eldelio.ntv.data.tracking.adex.TechnicalServicePixel;
import de.eldelio.ntv.data.tracking.agof.AgofPixel;
import de.eldelio.ntv.data.tracking.chartbeat.ChartbeatPixel;
import de.eldelio.ntv.data.tracking.googleanalytics.GA4Pixel;
import de.eldelio.ntv.data.tracking.heartbeat.HeartbeatParams;
import de.eldelio.ntv.data.tracking.intern.InternPixel;
import de.eldelio.ntv.xmlparser.ElementAccess;

import app.content.AdsHandler;
import app.content.ArticleHandler;
import app.content.AudioParser;
import app.content.ImageGalleryHandler;
import app.content.InlineGroupHandler;
import app.content.SectionHandler;
import app.content.StorylineHandler;
import app.content.TextArticleHandler;
import app.content.VideoArticleParser;
import app.content2.ContentHandlerEnvironment;
import app.aspect.NtvNamespaces;
import agof.AgofReceiver;
import chartbeat.ChartbeatReceiver;
import ga4.GA4Receiver;
import app.tracking.heartbeat.HeartbeatReceiver;
import intern.InternPixelReceiver;
import app.xml.base.DelegatingHandler;

import logging.Logger;
import app.util2.CommonUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ArticleFeedParser extends DelegatingHandler {
    public static final String TAG = "a";

    private ChartbeatPixel chartbeatPixel;
    /**
     * Set once the opening feed element is recognised as an article feed; until then handleStart
     * only looks for that element, and afterwards it dispatches child elements.
     */
    boolean inArticle = false;
    /**
     * Assembled result, filled in handleText or lazily in getResult and cleared only by reset.
     */
    ContentItem article = null;
    /**
     * Taken from the feed's weburl attribute in namespaceV1_0, even when the feed turns out not to
     * be an article feed.
     */
    String webUrl = null;
    /**
     * Child handlers are created on first use and survive reset, so later elements of the same
     * kind reuse them through restart.
     */
    private TextArticleHandler textParser = null;
    private ImageGalleryHandler imageGalleryParser = null;
    private AdsHandler trackingParser = null;
    private VideoArticleParser videoParser = null;
    private AudioParser audioParser = null;
    private SectionHandler teaserListParser = null;
    private InlineGroupHandler advertisementParser = null;
    private StorylineHandler authorParser = null;

    /**
     * Last pixel of each kind seen in an ads result; a later pixel of the same class replaces the
     * earlier one, and a kind never seen stays null.
     */
    private GA4Pixel ga4Pixel = null;
    private AgofPixel agofPixel = null;
    private TechnicalServicePixel technicalServicePixel = null;
    private InternPixel internPixel = null;
    private HeartbeatParams heartbeatParams = null;
    /**
     * Only a section of type TEASER_LIST is kept; its Teaser items become the text article's
     * teasers.
     */
    private Section section = null;
    private List inlineElements = null;

    private List storyElements = null;
    /**
     * pushId and inlineLayout come from the pushservice element.
     */
    private String pushId = null;
    private boolean inlineLayout = false;
    private AuthorBox authorBox = null;
    /**
     * Ad data from the most recent ads result; also searched for a breaker ad when the item is an
     * image gallery.
     */
    private List advertisements;


    /**
     * The environment is narrowed with the ALLOW_ADS access policy before being passed up, as in
     * the second constructor.
     */
    public ArticleFeedParser(ContentHandlerEnvironment env) {
        super(env.withAccessPolicy(ElementAccess.AccessPolicy.ALLOW_ADS));
    }

    /**
     * Sorts each sub-handler result by its runtime type; the first matching branch wins and
     * objects of any other type are dropped.
     */
    @Override
    protected void handleResult(Object object) {
        if (object instanceof AdsHandler.ImageHolder) {

            AdsHandler.ImageHolder holder = (AdsHandler.ImageHolder) object;
            final PixelMap pixels = holder.getPixels();

            if (pixels != null) {
                // Each pixel is routed by its class. For example, a map holding an AgofPixel and a
                // GA4Pixel sets agofPixel and ga4Pixel and leaves the other pixel fields as they
                // were; a value of any other class is only logged as an error.
                for (Map.Entry entry : pixels.entrySet()) {
                    Logger.debug(TAG, entry.toString());
                    if (entry.getValue() instanceof AgofPixel) {
                        this.agofPixel = (AgofPixel) entry.getValue();
                    } else if (entry.getValue() instanceof GA4Pixel) {
                        this.ga4Pixel = (GA4Pixel) entry.getValue();
                    } else if (entry.getValue() instanceof InternPixel) {
                        this.internPixel = (InternPixel) entry.getValue();
                    } else if (entry.getValue() instanceof TechnicalServicePixel) {
                        this.technicalServicePixel = (TechnicalServicePixel) entry.getValue();
                    } else if (entry.getValue() instanceof ChartbeatPixel) {
                        this.chartbeatPixel = (ChartbeatPixel) entry.getValue();
                    } else if (entry.getValue() instanceof HeartbeatParams) {
                        this.heartbeatParams = (HeartbeatParams) entry.getValue();
                    } else {
                        Logger.error(TAG, "Unhandled pixel: " + entry);
                    }
                }
            }

            // Assigned even when the holder carries no pixels, so the ad list always reflects
            // whatever the latest ads result returned.
            this.advertisements = holder.getAdData();

        } else if (object instanceof Section) {
            // Sections of other types are ignored.
            if (Section.Type.TEASER_LIST.equals(((Section) object).getType())) {
                this.section = (Section) object;
            }
        } else if (object instanceof ContentItem) {
            // Content items accumulate in the inherited objects collection; handleText uses only
            // the first.
            objects.add(object);
        } else if (object instanceof StorylineHandler.Storyline) {
            StorylineHandler.Storyline storyline = (StorylineHandler.Storyline) object;
            // Story elements from the latest storyline replace any set earlier.
            this.storyElements = storyline.stories;
            this.authorBox = (AuthorBox) CommonUtils.firstNonNull(this.authorBox, storyline.authorBox);

        } else if (object instanceof java.util.List) {
            // A list is classified by its first element: InlineElement goes to inlineElements and
            // StoryElement to storyElements. Empty lists and lists of other types are ignored, and
            // a later list of the same kind replaces the earlier one.
            if (!((List) object).isEmpty() && ((List) object).get(0) instanceof InlineElement) {
                this.inlineElements = (List) object;
            } else if (!((List) object).isEmpty() && ((List) object).get(0) instanceof StoryElement) {
                this.storyElements = (List) object;
            }
        }

    }

    /**
     * Does its work only for the feed element inside an article feed, and ignores all other text
     * callbacks. It builds the final item from the fields handleResult filled, so only results
     * collected before this call reach the item.
     */
    @Override
    protected void handleText(String uri, String localName, String qName, String value) {
        if (this.inArticle && "feed".equals(localName)) {
            if (!objects.isEmpty()) {
                // With several content items, only the first is used.
                article = (ContentItem) objects.firstElement();
            }
            // without content, tracking pixels still need an article to carry them
            if (article == null && (agofPixel != null || internPixel != null || heartbeatParams != null || chartbeatPixel != null)) {
                article = new StatisticsOnlyArticle();
            }

            // Each receiver interface is checked on its own, so one item can receive several pixel
            // kinds; pixels never seen are passed as null. The GA4 receiver also gets the
            // context's rubric provider.
            if (article instanceof GA4Receiver) {
                ((GA4Receiver) this.article).setGA4Data(this.ga4Pixel, this.context.getRubricProvider());
            }

            if (article instanceof AgofReceiver) {
                ((AgofReceiver) this.article).setAgof(this.agofPixel);
            }
            if (article instanceof InternPixelReceiver) {
                ((InternPixelReceiver) this.article).setInternPixel(this.internPixel);
            }
            if (article instanceof HeartbeatReceiver) {
                ((HeartbeatReceiver) this.article).setHeartbeatParams(this.heartbeatParams);
            }
            if (article instanceof ChartbeatReceiver) {
                ((ChartbeatReceiver) this.article).setChartbeatPixel(this.chartbeatPixel);
            }
            if (article instanceof Article) {
                ((Article) this.article).setWebUrl(this.webUrl);
            }

            // Only a gallery gets the breaker ad, and only when an ads result has arrived. The
            // first BREAKER in list order is used: with BREAKER entries at positions 2 and 4, the
            // one at 2 is set, and with none, null is set.
            if (article instanceof ImageGalleryArticle) {
                if (this.advertisements != null) {
                    Advertisement breaker = null;
                    for (Advertisement advertisement : (List<Advertisement>) advertisements) {
                        if (advertisement.getAdType() == Advertisement.Type.BREAKER) {
                            breaker = advertisement;
                            break;
                        }
                    }

                    ((ImageGalleryArticle) article).setBreakerAdvertisement(breaker);
                }

            } else if (article instanceof TextArticle) {
                ((TextArticle) article).setPushId(this.pushId);
                ((TextArticle) this.article).setInlineLayout(inlineLayout);
                ((TextArticle) this.article).setAdvertisements(this.advertisements);

                // Teaser items of the kept TEASER_LIST section are added one by one in section
                // order; other item types in it are skipped.
                if (this.section != null) {
                    for (ContentItem item : this.section.getItems()) {
                        if (item instanceof Teaser) {
                            ((TextArticle) this.article).addTeaser((Teaser) item);
                        }
                    }
                }

                // Unlike push id, layout and advertisements, which are set even when null, these
                // three setters are skipped for anything the feed did not supply.
                if (storyElements != null) {
                    ((TextArticle) this.article).setStoryElements(storyElements);
                }

                if (authorBox != null) {
                    ((TextArticle) this.article).setAuthorBox(authorBox);
                }

                if (inlineElements != null) {
                    ((TextArticle) this.article).setInlineElements(inlineElements);
                }
            }
        }
    }

    /**
     * Returns true for the opening article feed, for elements handed to a child handler, and for
     * every element while no article feed has started. Inside the article, pushservice,
     * unrecognised elements and article elements of an unhandled content type return false.
     */
    @Override
    protected boolean handleStart(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (!this.inArticle) {
            if ("feed".equals(localName) && NtvNamespaces.namespaceV1_0.equals(uri)) {
                // Attributes may appear in any order. The type attribute counts only with the v1.0
                // namespace and the exact value article.
                for (int i = 0; i < attributes.getLength(); ++i) {
                    String name = attributes.getLocalName(i);
                    if ("type".equals(name)) {
                        if (NtvNamespaces.namespaceV1_0.equals(attributes.getURI(i)) && attributes.getValue(i).equals("article")) {
                            this.inArticle = true;
                        }
                    } else if ("weburl".equals(name) && NtvNamespaces.namespaceV1_0.equals(attributes.getURI(i))) {
                        webUrl = attributes.getValue(i);
                    }
                }
                if (this.inArticle) {
                    return true;
                }
            }
        } else {
            // Each child handler is created once and restarted for later elements, so one
            // instance per kind serves the whole feed.
            if (ArticleHandler.isArticleElement(uri, localName)) {
                // The content type attribute picks the sub-handler; video, special video and 360
                // video all share videoParser.
                ContentTypeEnum contentType = ArticleHandler.getContentType(attributes);
                if (ContentTypeEnum.TEXT.equals(contentType)) {
                    if (this.textParser == null) {
                        this.textParser = new TextArticleHandler(this.context, uri, localName, qName, attributes);
                    } else {
                        this.textParser.restart(uri, localName, qName, attributes);
                    }
                    this.setChild(this.textParser);
                    return true;
                } else if (ContentTypeEnum.IMAGE_GALLERY.equals(contentType)) {
                    if (this.imageGalleryParser == null) {
                        this.imageGalleryParser = new ImageGalleryHandler(this.context, uri, localName, qName, attributes);
                    } else {
                        this.imageGalleryParser.restart(uri, localName, qName, attributes);
                    }
                    this.setChild(this.imageGalleryParser);
                    return true;
                } else if (ContentTypeEnum.VIDEO.equals(contentType) || ContentTypeEnum.SPECIAL_VIDEO.equals(contentType)
                        || ContentTypeEnum.VIDEO_360.equals(contentType)) {
                    if (this.videoParser == null) {
                        this.videoParser = new VideoArticleParser(this.context, uri, localName, qName, attributes);
                    } else {
                        this.videoParser.restart(uri, localName, qName, attributes);
                    }
                    this.setChild(this.videoParser);
                    return true;
                } else if (ContentTypeEnum.AUDIO.equals(contentType)) {
                    if (this.audioParser == null) {
                        this.audioParser = new AudioParser(this.context, uri, localName, qName, attributes);
                    } else {
                        this.audioParser.restart(uri, localName, qName, attributes);
                    }
                    this.setChild(this.audioParser);
                    return true;
                }

                // An article element of any other content type gets no child handler.
                return false;
            }
            // Checked only after the article test, so an element matching both is treated as an
            // article.
            if (AdsHandler.isAdsElement(uri, localName)) {
                if (trackingParser == null) {
                    trackingParser = new AdsHandler(this.context, uri, localName, qName, attributes);
                } else {
                    trackingParser.restart(uri, localName, qName, attributes);
                }
                this.setChild(trackingParser);
                return true;
            }

            if (SectionHandler.isGroupElement(uri, localName)) {
                if (teaserListParser == null) {
                    teaserListParser = new SectionHandler(this.context, uri, localName, qName, attributes, null);
                } else {
                    teaserListParser.restart(uri, localName, qName, attributes);
                }
                this.setChild(teaserListParser);
                return true;
            }

            // pushservice is read in place with no child handler. id gives pushId, and layout
            // turns inlineLayout on only for the exact value inline; any other value turns it off.
            if ("pushservice".equals(localName) && NtvNamespaces.namespaceV1_0.equals(uri)) {
                for (int i = 0; i < attributes.getLength(); ++i) {
                    if ("id".equals(attributes.getLocalName(i)) && NtvNamespaces.namespaceV1_0.equals(uri)) {
                        this.pushId = attributes.getValue(i);
                    } else if ("layout".equals(attributes.getLocalName(i)) && NtvNamespaces.namespaceV1_0.equals(uri)) {
                        this.inlineLayout = "inline".equals(attributes.getValue(i));
                    }
                }
            } else if (InlineGroupHandler.isInlineGroup(uri, localName, attributes)) {
                if (advertisementParser == null) {
                    advertisementParser = new InlineGroupHandler(this.context, uri, localName, qName, attributes);
                } else {
                    advertisementParser.restart(uri, localName, qName, attributes);
                }
                this.setChild(advertisementParser);
                return true;
            } else if (StorylineHandler.isStorylineStart(uri, localName, attributes)) {
                if (authorParser == null) {
                    authorParser = new StorylineHandler(this.context, uri, localName, qName, attributes);
                } else {
                    authorParser.restart(uri, localName, qName, attributes);
                }
                this.setChild(authorParser);
                return true;
            }
        }

        // Reached for elements before an article feed starts (true) and for unhandled elements
        // inside the article (false).
        return !this.inArticle;
    }

    /**
     * Clears every collected value and leaves article mode, so the next feed starts fresh; the
     * child handler instances are kept for reuse.
     */
    @Override
    public void reset() {
        super.reset();
        this.ga4Pixel = null;
        this.agofPixel = null;
        this.technicalServicePixel = null;
        this.internPixel = null;
        this.chartbeatPixel = null;
        this.heartbeatParams = null;
        this.section = null;
        this.inlineElements = null;
        this.storyElements = null;
        this.pushId = null;
        this.inlineLayout = false;
        this.authorBox = null;
        this.advertisements = null;
        this.webUrl = null;
        this.article = null;
        this.inArticle = false;
    }

    @Override
    public ContentItem getResult() {
        // Fallback for when handleText built nothing: any agof, GA4, technical service, intern or
        // heartbeat pixel yields a StatisticsOnlyArticle carrying all of them and the web URL. It
        // is stored in article, so later calls return the same object; with none of these pixels
        // the result is null.
        if (this.article == null && (this.agofPixel != null || this.ga4Pixel != null || this.technicalServicePixel != null
                || this.internPixel != null || this.heartbeatParams != null)) {
            StatisticsOnlyArticle statisticsOnlyArticle = new StatisticsOnlyArticle();
            statisticsOnlyArticle.setWebUrl(this.webUrl);
            statisticsOnlyArticle.setAgof(this.agofPixel);
            statisticsOnlyArticle.setGA4Data(this.ga4Pixel);
            statisticsOnlyArticle.setTechnicalServicePixel(this.technicalServicePixel);
            statisticsOnlyArticle.setInternPixel(this.internPixel);
            statisticsOnlyArticle.setHeartbeatParams(this.heartbeatParams);
            this.article = statisticsOnlyArticle;

        }
        return this.article;
    }


    /**
     * Passes the element it was created for to startElement at once, so a parent can hand over an
     * opening element it has already received.
     */
    public ArticleFeedParser(ContentHandlerEnvironment env, String nsUri, String localName, String name, Attributes atts) throws SAXException {
        super(env.withAccessPolicy(ElementAccess.AccessPolicy.ALLOW_ADS));
        startElement(nsUri, localName, name, atts);
    }
}
