/*
 * Holds one feed article: teaser texts, the body as HTML and as plain text, dates as feed text and
 * as milliseconds, layout and style hints, image, stock chart, tags, and the tracking pixels that
 * the ad and analytics receivers read. A parser fills it through setters, many of which exist
 * under two names that write the same field. A later fetch of the full article is merged in with
 * copyFrom or updateFrom, which keeps each value that the newer article lacks. Each subclass fixes
 * the content type in its constructor, and it never changes. The transient fields origin,
 * additionalCustomDimensions and parentSection are lost on serialization and are not merged.
 */
package de.eldelio.ntv.data;

import android.util.SparseArray;

import app.tracking.heartbeat.HeartbeatReceiver;
import app.util2.CommonUtils;

import agof.AgofReceiver;
import chartbeat.ChartbeatReceiver;
import intern.InternPixelReceiver;


import de.eldelio.ntv.data.content.ContentItem;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.data.content.LayoutTypeEnum;
import de.eldelio.ntv.data.content.OutbrainType;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.StockChartInfo;
import de.eldelio.ntv.data.tracking.adex.AdexItem;
import de.eldelio.ntv.data.tracking.adex.TechnicalServicePixel;
import de.eldelio.ntv.data.tracking.agof.AgofPixel;
import de.eldelio.ntv.data.tracking.chartbeat.ChartbeatPixel;
import de.eldelio.ntv.data.tracking.googleanalytics.GA4Pixel;
import de.eldelio.ntv.data.tracking.heartbeat.HeartbeatParams;
import de.eldelio.ntv.data.tracking.intern.InternPixel;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Basisklasse aller Artikel eines Feeds. Die beiden Parser (xmlparser und app.content) setzen
 * dieselben Werte unter verschiedenen Namen (setChannel/setSection, setLongCopy/setBody ...); die
 * Setter beider Namen füllen hier dasselbe Feld.
 */
public abstract class Article implements ContentItem, StyleableArticle, AgofReceiver, AdexItem, InternPixelReceiver,
        ChartbeatReceiver, HeartbeatReceiver, Serializable {

    /**
     * Serialized articles carry this number; changing it makes them unreadable.
     */
    private static final long serialVersionUID = 3325012947723351106L;

    /**
     * Layout eines Teasers, aus dem Attribut ntv:teaserlayout.
     */
    public enum TeaserLayout {
        /**
         * Matched against the feed attribute without regard to case, so "Small" also gives
         * TEASER_SMALL.
         */
        TEASER_SMALL("small"),
        TEASER_LARGE("large");

        private final String attributeValue;

        TeaserLayout(final String attributeValue) {
            this.attributeValue = attributeValue;
        }

        /**
         * Case is ignored; a null or unknown value gives null.
         */
        public static TeaserLayout fromAttributeValue(final String value) {
            if (value != null) {
                for (final TeaserLayout layout : values()) {
                    if (layout.attributeValue.equalsIgnoreCase(value)) {
                        return layout;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Final and set only by the constructor; copyFrom leaves it as it is.
     */
    private final ContentTypeEnum contentType;
    private String id;
    private String subType;
    private String headline;
    private String subHeadline;
    private String shortCopy;
    private String longCopy;
    private String plainLongCopy;
    private String spokenContent;
    private String linkUrl;
    private String channel;
    private String homeSection;
    private String pubDate;
    /**
     * 0 stands for no parsed time; copyFrom and getTimeAndChannel both treat 0 as absent.
     */
    private long pubDateMillis;
    private String lastPushedOnString;
    /**
     * 0 means never pushed; see getLastPushedOnMillis.
     */
    private long lastPushedOn;
    private String lastModifiedDate;
    private String author;
    private String agency;
    private String pushServiceId;
    /**
     * Transient, so it is null after deserialization.
     */
    private transient String origin;
    private InlineElement.Orientation orientation;
    private LayoutTypeEnum layout;
    private TeaserLayout teaserLayout;
    /**
     * Starts as the shared EMPTY object. copyFrom compares by identity, and setCustomAttributes
     * always builds a new object, so once an article has called the setter, its attributes win a
     * merge even if they hold nothing.
     */
    private ArticleAttributes customAttributes = ArticleAttributes.EMPTY;
    private String styles;
    private boolean updated;
    private boolean advertisement;
    /**
     * Never null: the setter maps null to NONE.
     */
    private OutbrainType outbrainType = OutbrainType.NONE;
    private Image image;
    private StockChartInfo chartInfo;
    /**
     * Final and handed out by getTags, so callers change this very list.
     */
    private final List<Tag> tags = new ArrayList<Tag>();
    private boolean loaded;
    private boolean complete;
    private String webUrl;
    private String affiliate;
    private boolean privacyPolicyRequired;
    private String googleAnalyticsUrl;
    /**
     * Transient: it does not survive serialization and is not merged.
     */
    private transient SparseArray<String> additionalCustomDimensions;
    private AgofPixel agof;
    private TechnicalServicePixel technicalServicePixel;
    private InternPixel internPixel;
    private ChartbeatPixel chartbeatPixel;
    private HeartbeatParams heartbeatParams;
    private GA4Pixel ga4Data;

    protected Article(final ContentTypeEnum contentType) {
        this.contentType = contentType;
    }

    /**
     * Returns the second value when it has text, else the first.
     */
    protected static String mergeString(final String own, final String other) {
        // Example: mergeString("alt", "neu") gives "neu", and mergeString("alt", "") gives "alt",
        // so a blank value never wipes out a known one.
        return CommonUtils.hasText(other) ? other : own;
    }

    /**
     * Takes over every value that the other article holds; values it lacks keep this article's
     * own. The content type stays.
     */
    public void copyFrom(final Article other) {
        // Merging an article into itself would empty its tags: tags.clear would also clear
        // other.tags before addAll copies it.
        if (other == null || other == this) {
            return;
        }
        id = mergeString(id, other.id);
        subType = mergeString(subType, other.subType);
        headline = mergeString(headline, other.headline);
        subHeadline = mergeString(subHeadline, other.subHeadline);
        shortCopy = mergeString(shortCopy, other.shortCopy);
        longCopy = mergeString(longCopy, other.longCopy);
        plainLongCopy = mergeString(plainLongCopy, other.plainLongCopy);
        spokenContent = mergeString(spokenContent, other.spokenContent);
        linkUrl = mergeString(linkUrl, other.linkUrl);
        channel = mergeString(channel, other.channel);
        homeSection = mergeString(homeSection, other.homeSection);
        pubDate = mergeString(pubDate, other.pubDate);
        // A time of 0 in the other article means unset, so it keeps this article's time.
        if (other.pubDateMillis != 0) {
            pubDateMillis = other.pubDateMillis;
        }
        lastPushedOnString = mergeString(lastPushedOnString, other.lastPushedOnString);
        if (other.lastPushedOn != 0) {
            lastPushedOn = other.lastPushedOn;
        }
        lastModifiedDate = mergeString(lastModifiedDate, other.lastModifiedDate);
        author = mergeString(author, other.author);
        agency = mergeString(agency, other.agency);
        pushServiceId = mergeString(pushServiceId, other.pushServiceId);
        styles = mergeString(styles, other.styles);
        if (other.orientation != null) {
            orientation = other.orientation;
        }
        if (other.layout != null) {
            layout = other.layout;
        }
        if (other.teaserLayout != null) {
            teaserLayout = other.teaserLayout;
        }
        // Compared by identity: any attributes the other article parsed replace these.
        if (other.customAttributes != ArticleAttributes.EMPTY) {
            customAttributes = other.customAttributes;
        }
        if (other.outbrainType != OutbrainType.NONE) {
            outbrainType = other.outbrainType;
        }
        if (other.image != null) {
            image = other.image;
        }
        if (other.chartInfo != null) {
            chartInfo = other.chartInfo;
        }
        // Tags are replaced as a whole, not merged; an empty list on the other side keeps the
        // current tags.
        if (!other.tags.isEmpty()) {
            tags.clear();
            tags.addAll(other.tags);
        }
        webUrl = mergeString(webUrl, other.webUrl);
        affiliate = mergeString(affiliate, other.affiliate);
        // OR-ed, so once consent is required, a merge never drops the requirement.
        privacyPolicyRequired |= other.privacyPolicyRequired;
        googleAnalyticsUrl = mergeString(googleAnalyticsUrl, other.googleAnalyticsUrl);
        if (other.agof != null) {
            agof = other.agof;
        }
        if (other.technicalServicePixel != null) {
            technicalServicePixel = other.technicalServicePixel;
        }
        if (other.internPixel != null) {
            internPixel = other.internPixel;
        }
        if (other.chartbeatPixel != null) {
            chartbeatPixel = other.chartbeatPixel;
        }
        if (other.heartbeatParams != null) {
            heartbeatParams = other.heartbeatParams;
        }
        if (other.ga4Data != null) {
            ga4Data = other.ga4Data;
        }
        // These two booleans have no unset state, so the other article's values always win,
        // including false over true.
        updated = other.updated;
        advertisement = other.advertisement;
        // OR-ed: a merge never turns a loaded or complete article back into an incomplete one.
        loaded |= other.loaded;
        complete |= other.complete;
    }

    /**
     * Same as copyFrom: the fetched full article completes this teaser.
     */
    public void updateFrom(final Article other) {
        copyFrom(other);
    }

    public ContentTypeEnum getContentType() {
        return contentType;
    }

    /**
     * The content type, under the name the media library uses.
     */
    public ContentTypeEnum getType() {
        return contentType;
    }

    /**
     * The id is served under three names: getItemId, getId and getSectionItemId.
     */
    public String getItemId() {
        return id;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    /**
     * Subtype of the content type (attribute ntv:type), e.g. the platform of an external video.
     */
    public String getSubType() {
        return subType;
    }

    public void setSubType(final String subType) {
        this.subType = subType;
    }

    /**
     * Writes the subtype. getType returns the content type, so setType and getType do not refer to
     * the same value.
     */
    public void setType(final String subType) {
        setSubType(subType);
    }

    @Override
    public String getHeadline() {
        return headline;
    }

    public void setHeadline(final String headline) {
        this.headline = headline;
    }

    @Override
    public String getSubHeadline() {
        return subHeadline;
    }

    public void setSubHeadline(final String subHeadline) {
        this.subHeadline = subHeadline;
    }

    @Override
    public String getShortCopy() {
        return shortCopy;
    }

    public void setShortCopy(final String shortCopy) {
        this.shortCopy = shortCopy;
    }

    /**
     * Alias used by the second parser; it writes the same field as setShortCopy.
     */
    public void setTeaser(final String shortCopy) {
        setShortCopy(shortCopy);
    }

    /**
     * The body as HTML.
     */
    public String getLongCopy() {
        return longCopy;
    }

    public void setLongCopy(final String longCopy) {
        this.longCopy = longCopy;
    }

    public String getBody() {
        return getLongCopy();
    }

    public void setBody(final String body) {
        setLongCopy(body);
    }

    /**
     * The body as plain text.
     */
    public String getPlainLongCopy() {
        return plainLongCopy;
    }

    public void setPlainLongCopy(final String plainLongCopy) {
        this.plainLongCopy = plainLongCopy;
    }

    public String getPlainBody() {
        return getPlainLongCopy();
    }

    public void setPlainBody(final String plainBody) {
        setPlainLongCopy(plainBody);
    }

    /**
     * Text written to be read aloud.
     */
    public String getSpokenContent() {
        return spokenContent;
    }

    public void setSpokenContent(final String spokenContent) {
        this.spokenContent = spokenContent;
    }

    @Override
    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(final String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setUrl(final String url) {
        setLinkUrl(url);
    }

    /**
     * The rubric (section) the article is shown in.
     */
    @Override
    public String getChannel() {
        return channel;
    }

    public void setChannel(final String channel) {
        this.channel = channel;
    }

    public void setSection(final String section) {
        setChannel(section);
    }

    /**
     * The rubric the article belongs to, which may differ from the one it is shown in.
     */
    @Override
    public String getHomeSection() {
        return homeSection;
    }

    public void setHomeSection(final String homeSection) {
        this.homeSection = homeSection;
    }

    public void setHomeChannel(final String homeChannel) {
        setHomeSection(homeChannel);
    }

    /**
     * The publishing date as the feed gives it ("dd.MM.yyyy HH:mm").
     */
    @Override
    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(final String pubDate) {
        this.pubDate = pubDate;
    }

    public void setPublishDateString(final String pubDate) {
        setPubDate(pubDate);
    }

    /**
     * 0 when no publishing time was set or parsed.
     */
    @Override
    public long getPubDateMillis() {
        return pubDateMillis;
    }

    public void setPubDateMillis(final long pubDateMillis) {
        this.pubDateMillis = pubDateMillis;
    }

    /**
     * A null date (one that did not parse) leaves the time unset (0).
     */
    public void setPubDateMillis(final Date date) {
        // Example: a date of 1000 ms after the epoch stores 1000, and null stores 0.
        setPubDateMillis(date != null ? date.getTime() : 0L);
    }

    public void setPublishDate(final Date date) {
        setPubDateMillis(date);
    }

    public String getLastPushedOnString() {
        return lastPushedOnString;
    }

    public void setLastPushedOnString(final String lastPushedOnString) {
        this.lastPushedOnString = lastPushedOnString;
    }

    public long getLastPushedOn() {
        return lastPushedOn;
    }

    public void setLastPushedOn(final long lastPushedOn) {
        this.lastPushedOn = lastPushedOn;
    }

    /**
     * When the article was last pushed, null if never.
     */
    public Long getLastPushedOnMillis() {
        // Boxed so that "never pushed" can be null: lastPushedOn 0 gives null, and 5000 gives
        // 5000.
        return lastPushedOn != 0 ? lastPushedOn : null;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(final String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    /**
     * "HH:mm | CHANNEL" from the publishing time and the rubric; either part may be missing, the
     * result is never null.
     */
    public String getTimeAndChannel() {
        // Example: a time that reads 14:05 in the device's default time zone, with channel
        // "Politik", gives "14:05 | Politik". Without a time it gives "Politik", and with neither
        // it gives "". The separator only appears when both parts are present.
        final StringBuilder sb = new StringBuilder();
        if (pubDateMillis > 0) {
            // A new formatter on each call, because SimpleDateFormat keeps state and must not be
            // shared across threads; the hour follows the device's default time zone.
            sb.append(new SimpleDateFormat("HH:mm", Locale.GERMANY).format(new Date(pubDateMillis)));
        }
        if (CommonUtils.hasText(channel)) {
            if (sb.length() > 0) {
                sb.append(" | ");
            }
            sb.append(channel);
        }
        return sb.toString();
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(final String author) {
        this.author = author;
    }

    public String getAuthorName() {
        return getAuthor();
    }

    public String getAgency() {
        return agency;
    }

    public void setAgency(final String agency) {
        this.agency = agency;
    }

    public String getPushServiceId() {
        return pushServiceId;
    }

    /** Where the reader opened this article from, for tracking; null when not set. */
    public String getOrigin() {
        return origin;
    }

    public void setOrigin(final String origin) {
        this.origin = origin;
    }

    public void setPushServiceId(final String pushServiceId) {
        this.pushServiceId = pushServiceId;
    }

    /**
     * An article that came with a push (it has a push service id).
     */
    public boolean isPushArticle() {
        // The result depends only on pushServiceId, so setting that id is what marks an article as
        // pushed.
        return CommonUtils.hasText(pushServiceId);
    }

    public InlineElement.Orientation getOrientation() {
        return orientation;
    }

    /**
     * Case is ignored; an unknown name leaves the orientation unset.
     */
    public void setOrientation(final String orientation) {
        try {
            // Upper-casing with Locale.ROOT lets "left" match LEFT on any device locale. The
            // argument must not be null: only IllegalArgumentException is caught, so the
            // NullPointerException from toUpperCase would escape.
            this.orientation = InlineElement.Orientation.valueOf(orientation.toUpperCase(Locale.ROOT));
        } catch (final IllegalArgumentException e) {
            this.orientation = null;
        }
    }

    public LayoutTypeEnum getLayout() {
        return layout;
    }

    public LayoutTypeEnum getLayoutType() {
        return getLayout();
    }

    public void setLayout(final LayoutTypeEnum layout) {
        this.layout = layout;
    }

    public TeaserLayout getTeaserLayout() {
        return teaserLayout;
    }

    public void setTeaserLayout(final TeaserLayout teaserLayout) {
        this.teaserLayout = teaserLayout;
    }

    @Override
    public ArticleAttributes getCustomAttributes() {
        return customAttributes;
    }

    public void setCustomAttributes(final String customAttributes) {
        // Always a new object, even for null or blank input, so it no longer counts as EMPTY in
        // copyFrom.
        this.customAttributes = new ArticleAttributes(customAttributes);
    }

    public void setArticleAttributes(final String articleAttributes) {
        setCustomAttributes(articleAttributes);
    }

    /**
     * Style names, comma separated (see StyleSet.compose).
     */
    @Override
    public String getStyles() {
        return styles;
    }

    @Override
    public void setStyles(final String styles) {
        this.styles = styles;
    }

    /**
     * The standard teaser style of the content type.
     */
    @Override
    public String getDefaultStyle() {
        // Any content type not listed here, text articles included, falls back to the article
        // style.
        switch (contentType) {
            case VIDEO:
            case VIDEO_360:
            case SPECIAL_VIDEO:
            case STREAM_VIDEO:
            case VIDEO_EXTERNAL:
                return "videoStandard";
            case IMAGE_GALLERY:
                return "bilderserieStandard";
            case AUDIO:
            case STREAM_AUDIO:
                return "audioStandard";
            default:
                return "artikelStandard";
        }
    }

    /**
     * The article was updated since it was first published.
     */
    @Override
    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(final Boolean updated) {
        // A null Boolean (attribute missing) counts as false.
        this.updated = Boolean.TRUE.equals(updated);
    }

    public void setDoUpdateUi(final Boolean updated) {
        setUpdated(updated);
    }

    /**
     * Paid content (attribute ntv:ad).
     */
    @Override
    public boolean isAdvertisement() {
        return advertisement;
    }

    /**
     * Misspelled name kept as is; setShowAd writes the same field through it.
     */
    public void setAdvertisment(final Boolean advertisement) {
        // A null Boolean counts as false.
        this.advertisement = Boolean.TRUE.equals(advertisement);
    }

    public void setShowAd(final Boolean advertisement) {
        setAdvertisment(advertisement);
    }

    /**
     * Only a text article can have an audio version.
     */
    @Override
    public boolean hasAudioFeature() {
        // Always false here; a subclass must override it to offer audio.
        return false;
    }

    public OutbrainType getOutbrainType() {
        return outbrainType;
    }

    public void setOutbrainType(final OutbrainType outbrainType) {
        this.outbrainType = outbrainType != null ? outbrainType : OutbrainType.NONE;
    }

    @Override
    public Image getImage() {
        return image;
    }

    public void setImage(final Image image) {
        this.image = image;
    }

    /**
     * The URL of the image, null without one.
     */
    @Override
    public String getImageUrl() {
        // Only a null image gives null here; otherwise the image's own URL is returned as it is.
        return image != null ? image.getImageUrl() : null;
    }

    public StockChartInfo getChartInfo() {
        return chartInfo;
    }

    public void setChartInfo(final StockChartInfo chartInfo) {
        this.chartInfo = chartInfo;
    }

    public StockChartInfo getStockChart() {
        return getChartInfo();
    }

    public void setStockChartInfo(final StockChartInfo chartInfo) {
        setChartInfo(chartInfo);
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void addTag(final Tag tag) {
        tags.add(tag);
    }

    /**
     * The full article (not only its teaser) has been fetched.
     */
    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(final boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Everything the detail view needs is there (for media: the loaded item).
     */
    public boolean isComplete() {
        // A loaded article always counts as complete, even when setComplete(false) was called.
        return complete || loaded;
    }

    public void setComplete(final boolean complete) {
        this.complete = complete;
    }

    /**
     * The shop or partner an article with affiliate links earns for, null for none.
     */
    public String getAffiliate() {
        return affiliate;
    }

    public void setAffiliate(final String affiliate) {
        this.affiliate = affiliate;
    }

    /**
     * Showing the content needs the reader's consent to the privacy terms of a third party.
     */
    public boolean isPrivacyPolicyRequired() {
        return privacyPolicyRequired;
    }

    /**
     * Same field as isPrivacyPolicyRequired, under the second parser's name.
     */
    public boolean requiresPrivacyPolicy() {
        return privacyPolicyRequired;
    }

    public void setPrivacyPolicyRequired(final boolean privacyPolicyRequired) {
        this.privacyPolicyRequired = privacyPolicyRequired;
    }

    public void setPrivacy(final boolean privacyPolicyRequired) {
        setPrivacyPolicyRequired(privacyPolicyRequired);
    }

    /**
     * The address of the article on the web site, for sharing.
     */
    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(final String webUrl) {
        this.webUrl = webUrl;
    }

    public String getGoogleAnalyticsUrl() {
        return googleAnalyticsUrl;
    }

    public void setGoogleAnalyticsUrl(final String googleAnalyticsUrl) {
        this.googleAnalyticsUrl = googleAnalyticsUrl;
    }

    /**
     * The parts of the AGOF category path ("/ntv/android/politik" gives [ntv, android, politik]);
     * null without an AGOF pixel.
     */
    public List<String> getCustomDimensions() {
        if (agof == null) {
            return null;
        }
        final List<String> dimensions = new ArrayList<String>();
        // StringTokenizer skips empty parts, so leading, trailing and doubled slashes add no empty
        // entries: "ntv//politik/" gives [ntv, politik]. An empty path gives an empty list, not
        // null.
        final StringTokenizer tokenizer = new StringTokenizer(CommonUtils.nullToEmpty(agof.getCategoryPath()), "/");
        while (tokenizer.hasMoreTokens()) {
            dimensions.add(tokenizer.nextToken());
        }
        return dimensions;
    }

    /**
     * The dimensions sent with the article's last page view.
     */
    public SparseArray<String> getAdditionalCustomDimensions() {
        return additionalCustomDimensions;
    }

    public void setAdditionalCustomDimensions(final SparseArray<String> additionalCustomDimensions) {
        this.additionalCustomDimensions = additionalCustomDimensions;
    }

    @Override
    public AgofPixel getAgof() {
        return agof;
    }

    @Override
    public void setAgof(final AgofPixel agof) {
        this.agof = agof;
    }

    @Override
    public TechnicalServicePixel getAdex() {
        return technicalServicePixel;
    }

    /**
     * getAdex returns this pixel; setAdex writes the same field.
     */
    public void setTechnicalServicePixel(final TechnicalServicePixel technicalServicePixel) {
        this.technicalServicePixel = technicalServicePixel;
    }

    public void setAdex(final TechnicalServicePixel technicalServicePixel) {
        setTechnicalServicePixel(technicalServicePixel);
    }

    @Override
    public InternPixel getInternPixel() {
        return internPixel;
    }

    @Override
    public void setInternPixel(final InternPixel internPixel) {
        this.internPixel = internPixel;
    }

    public ChartbeatPixel getChartbeatPixel() {
        return chartbeatPixel;
    }

    @Override
    public void setChartbeatPixel(final ChartbeatPixel chartbeatPixel) {
        this.chartbeatPixel = chartbeatPixel;
    }

    @Override
    public HeartbeatParams getHeartbeatParams() {
        return heartbeatParams;
    }

    @Override
    public void setHeartbeatParams(final HeartbeatParams heartbeatParams) {
        this.heartbeatParams = heartbeatParams;
    }

    public GA4Pixel getGA4Data() {
        return ga4Data;
    }

    /**
     * An article's GA4 data come complete with the feed.
     */
    public void setGA4Data(final GA4Pixel ga4Data) {
        this.ga4Data = ga4Data;
    }

    /**
     * Transient and not merged by copyFrom; the section that holds the article sets it, and it is
     * null after deserialization.
     */
    private transient Section parentSection;

    @Override
    public Section getParentSection() {
        return parentSection;
    }

    @Override
    public void setParentSection(final Section parentSection) {
        this.parentSection = parentSection;
    }

    @Override
    public String getSectionItemId() {
        // A section item is identified by the article id itself, so changing the id also changes
        // how the section finds the article.
        return id;
    }

    @Override
    public String toString() {
        // Shows only type, id, headline and link; the body and the tracking data are left out.
        return getClass().getSimpleName() + "{contentType=" + contentType + ", id='" + id + "', headline='" + headline + "', linkUrl='" + linkUrl + "'}";
    }
}
