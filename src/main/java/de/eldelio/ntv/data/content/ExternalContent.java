package de.eldelio.ntv.data.content;

import de.eldelio.ntv.data.Article;

/**
 * Inhalt, den die App nicht selbst als Artikel zeigt: Kästen (Info, Zitat, Chart), Webinhalte,
 * Einbettungen von Plattformen und Sport-Ticker.
 */
public class ExternalContent extends Article {

    private static final long serialVersionUID = 8110187834577706722L;

    private ExternalItem content;
    private String vendor;
    private String sectionId;

    public ExternalContent() {
        super(ContentTypeEnum.EXTERNAL);
    }

    public ExternalContent(final ContentTypeEnum contentType) {
        super(contentType);
    }

    /**
     * The address of the external content: its link.
     */
    public String getExternalUrl() {
        return getLinkUrl();
    }

    /**
     * The embedded item (a sport ticker), null for other external content.
     */
    public ExternalItem getContent() {
        return content;
    }

    public ExternalItem getExternalItem() {
        return content;
    }

    public ExternalItem getContentItem() {
        return content;
    }

    public ExternalItem getEmbeddedContent() {
        return content;
    }

    public void setContent(final ExternalItem content) {
        this.content = content;
    }

    public void setSportTicker(final SportTicker sportTicker) {
        setContent(sportTicker);
    }

    /**
     * The id of the ticker box in the feed, passed to the sport ticker.
     */
    public void setWidgetId(final String widgetId) {
        if (content instanceof SportTicker) {
            ((SportTicker) content).setWidgetId(widgetId);
        }
    }

    /**
     * The section of the sports feed the ticker belongs to; it is also the ticker's id in the feed.
     */
    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(final String sectionId) {
        this.sectionId = sectionId;
        setId(sectionId);
    }

    /**
     * The platform of an embed (e.g. the video platform), from the subtype.
     */
    public String getPlatform() {
        return getSubType();
    }

    /**
     * The provider of the content.
     */
    public String getVendor() {
        return vendor;
    }

    public void setVendor(final String vendor) {
        this.vendor = vendor;
    }

    /**
     * Without an embedded item only the content's own fields count.
     */
    public boolean isEmpty() {
        return content != null ? content.isEmpty() : getHeadline() == null && getLinkUrl() == null && getImage() == null;
    }

    @Override
    public void copyFrom(final Article other) {
        super.copyFrom(other);
        if (other instanceof ExternalContent && other != this) {
            final ExternalContent external = (ExternalContent) other;
            if (external.content != null) {
                content = external.content;
            }
            vendor = mergeString(vendor, external.vendor);
            sectionId = mergeString(sectionId, external.sectionId);
        }
    }
}
