/*
 * Describes one teaser in a feed list: a link target with its type and layout, display texts, an
 * image and optional tracking URLs. Two parsers fill it through alias setters. String input for
 * layout and target type is turned into enum constants when set, so the raw strings are not kept.
 * Section.addSectionItem sets its parent. The StyleableArticle methods let list code style and
 * show it like an article, with fixed answers where a teaser has no such data.
 */
package de.eldelio.ntv.data.content;

import app.util2.CommonUtils;

import de.eldelio.ntv.data.ArticleAttributes;
import de.eldelio.ntv.data.StyleableArticle;
import de.eldelio.robotarms.util.StandardUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

import de.eldelio.ntv.tracking.abtesting.VariantInspectionTarget;

/**
 * Ein Teaser (ntv:teaser), der auf ein Ziel zeigt: einen Artikel, eine Rubrik, einen Ticker oder
 * eine Webseite. Die beiden Parser setzen dieselben Werte unter verschiedenen Namen (setTargetUrl/
 * setUrl, setTargetTitle/setName, setLayout/setLayoutName, setTargetType/setTeaserType ...).
 */
public class Teaser implements StyleableArticle, SectionItem, ContentItem, Serializable, VariantInspectionTarget {

    private static final long serialVersionUID = 7342196054780631185L;

    /**
     * Darstellung des Teasers (Attribut ntv:layout).
     */
    public enum TeaserLayout {
        IMAGE,
        TEXT,
        TEASER;

        /**
         * Case is ignored; a null or unknown name gives IMAGE.
         */
        public static TeaserLayout getByName(final String name) {
            // Compares with the constant name, so "text" or "Teaser" match. An empty string
            // matches none and gives IMAGE, as null does.
            if (name != null) {
                for (final TeaserLayout layout : values()) {
                    if (layout.name().equalsIgnoreCase(name)) {
                        return layout;
                    }
                }
            }
            return IMAGE;
        }
    }

    /**
     * Art des Ziels (Attribut ntv:type).
     */
    public enum TargetType {
        ARTICLE,
        SECTION,
        WEATHER_TICKER,
        SOCCER_TICKER,
        F1_TICKER,
        WEBPAGE,
        EXTERNAL;

        /**
         * Case and underscores are ignored ("weatherticker" gives WEATHER_TICKER); a null or
         * unknown name gives null.
         */
        public static TargetType getByName(final String name) {
            if (name != null) {
                // Locale.ROOT keeps the upper-casing independent of the device language.
                // "f1_ticker" becomes "F1TICKER", which equals F1_TICKER's name without its
                // underscore.
                final String key = name.replace("_", "").toUpperCase(Locale.ROOT);
                for (final TargetType type : values()) {
                    if (type.name().replace("_", "").equals(key)) {
                        return type;
                    }
                }
            }
            return null;
        }
    }

    private String id;
    private String targetUrl;
    private String variationInspectionTag;
    private String targetTitle;
    /**
     * Null when the feed's ntv:type is missing or names no constant.
     */
    private TargetType targetType;
    private TeaserLayout layout = TeaserLayout.IMAGE;
    private boolean wideTeaser;
    private Image image;
    private String pubDate;
    private String channel;
    private String homeSection;
    private String headline;
    private String subHeadline;
    private String body;
    private String styles;
    private String clickTrackingUrl;
    private String viewTrackingUrl;

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    /**
     * The link the teaser opens.
     */
    public String getTargetUrl() {
        return targetUrl;
    }

    /**
     * getUrl, getTarget and getLinkUrl all return targetUrl.
     */
    public String getUrl() {
        return targetUrl;
    }

    public String getTarget() {
        return targetUrl;
    }

    public void setTargetUrl(final String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setUrl(final String targetUrl) {
        setTargetUrl(targetUrl);
    }

    /**
     * The title of the target (a rubric's name).
     */
    public String getTargetTitle() {
        return targetTitle;
    }

    /**
     * getTitle and getTrackingLabel both return targetTitle, not the headline.
     */
    public String getTitle() {
        return targetTitle;
    }

    public String getTrackingLabel() {
        return targetTitle;
    }

    public void setTargetTitle(final String targetTitle) {
        this.targetTitle = targetTitle;
    }

    public void setName(final String targetTitle) {
        setTargetTitle(targetTitle);
    }

    public TargetType getTargetType() {
        return targetType;
    }

    public void setTargetType(final String targetType) {
        // Stores only the resolved constant. An unknown name such as "video" leaves null, and the
        // string itself is lost.
        this.targetType = TargetType.getByName(targetType);
    }

    public void setTeaserType(final String targetType) {
        setTargetType(targetType);
    }

    /**
     * Never null: IMAGE unless the feed or the slider says otherwise.
     */
    public TeaserLayout getLayout() {
        return layout;
    }

    public TeaserLayout getTeaserLayout() {
        return layout;
    }

    public void setLayout(final TeaserLayout layout) {
        // The single place layout is written, which keeps it non-null: setLayout(null) stores
        // IMAGE.
        this.layout = layout != null ? layout : TeaserLayout.IMAGE;
    }

    public void setTeaserLayout(final TeaserLayout layout) {
        setLayout(layout);
    }

    public void setLayout(final String layoutName) {
        // Strings go through getByName, so an unknown name also ends as IMAGE.
        setLayout(TeaserLayout.getByName(layoutName));
    }

    public void setLayoutName(final String layoutName) {
        setLayout(layoutName);
    }

    /**
     * A teaser over the whole width.
     */
    public boolean isWideTeaser() {
        return wideTeaser;
    }

    public void setWideTeaser(final Boolean wideTeaser) {
        // Takes a Boolean so a missing attribute can be passed straight in: null and FALSE both
        // give false.
        this.wideTeaser = Boolean.TRUE.equals(wideTeaser);
    }

    public void setLargeLayout(final Boolean wideTeaser) {
        setWideTeaser(wideTeaser);
    }

    public Image getImage() {
        return image;
    }

    public void setImage(final Image image) {
        this.image = image;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(final String pubDate) {
        this.pubDate = pubDate;
    }

    public void setPublishDate(final String pubDate) {
        setPubDate(pubDate);
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(final String channel) {
        this.channel = channel;
    }

    /**
     * Despite its name, setSection stores into channel; it does not attach the teaser to a
     * Section.
     */
    public void setSection(final String channel) {
        setChannel(channel);
    }

    public String getHomeSection() {
        return homeSection;
    }

    public void setHomeSection(final String homeSection) {
        this.homeSection = homeSection;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(final String headline) {
        this.headline = headline;
    }

    public String getSubHeadline() {
        return subHeadline;
    }

    public void setSubHeadline(final String subHeadline) {
        this.subHeadline = subHeadline;
    }

    public void setSubheadline(final String subHeadline) {
        setSubHeadline(subHeadline);
    }

    /**
     * The teaser text.
     */
    public String getBody() {
        return body;
    }

    public void setBody(final String body) {
        this.body = body;
    }

    /**
     * setTeaserText fills the same body that getBody and getShortCopy return.
     */
    public void setTeaserText(final String body) {
        setBody(body);
    }

    public String getStyles() {
        return styles;
    }

    public void setStyles(final String styles) {
        this.styles = styles;
    }

    public String getClickTrackingUrl() {
        return clickTrackingUrl;
    }

    public void setClickTrackingUrl(final String clickTrackingUrl) {
        this.clickTrackingUrl = clickTrackingUrl;
    }

    public String getViewTrackingUrl() {
        return viewTrackingUrl;
    }

    public void setViewTrackingUrl(final String viewTrackingUrl) {
        this.viewTrackingUrl = viewTrackingUrl;
    }

    /**
     * A paid teaser: it counts its views or clicks with the advertiser.
     */
    public boolean isAdvertisement() {
        // True when CommonUtils.hasText accepts either tracking URL; one of them is enough.
        return CommonUtils.hasText(viewTrackingUrl) || CommonUtils.hasText(clickTrackingUrl);
    }

    // The feed adapters style a teaser like an article and may show it as one
    // (ArticleAlikeTeaserItemView).

    @Override
    public ArticleAttributes getCustomAttributes() {
        // Builds a new object with a null argument on each call; the teaser keeps no custom
        // attributes of its own.
        return new ArticleAttributes(null);
    }

    @Override
    public long getPubDateMillis() {
        // Parsed on every call with the pattern dd.MM.yyyy HH:mm. When StandardUtil.parseDate
        // returns null, the result is 0.
        final Date date = StandardUtil.parseDate(pubDate, "dd.MM.yyyy HH:mm");
        return date != null ? date.getTime() : 0;
    }

    @Override
    public String getDefaultStyle() {
        // The same fixed style name for every teaser.
        return "artikelStandard";
    }

    @Override
    public String getLinkUrl() {
        return targetUrl;
    }

    @Override
    public String getImageUrl() {
        // Null without an image; otherwise the image's own URL.
        return image != null ? image.getImageUrl() : null;
    }

    @Override
    public CharSequence getShortCopy() {
        return body;
    }

    @Override
    public boolean hasAudioFeature() {
        // Fixed answers here and in isUpdated: a teaser reports no audio and is never marked
        // updated.
        return false;
    }

    @Override
    public boolean isUpdated() {
        return false;
    }

    /**
     * Transient and written only by setParentSection, so it is null after deserialization until
     * the teaser is added to a section again.
     */
    private transient Section parentSection;

    @Override
    public String getVariationInspectionTag() {
        // Returns what setVariationInspectionTag stored, or null if it was never called.
        return variationInspectionTag;
    }

    public void setVariationInspectionTag(final String variationInspectionTag) {
        this.variationInspectionTag = variationInspectionTag;
    }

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
        // The teaser's own id serves as its section item id, so a lookup by item id finds it under
        // the feed's teaser id.
        return id;
    }

    @Override
    public String toString() {
        return "Teaser{type=" + targetType + ", layout=" + layout + ", url='" + targetUrl + "', headline='" + headline + "'}";
    }
}
