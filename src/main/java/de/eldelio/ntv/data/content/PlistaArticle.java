/*
 * Article of unspecified content type that adds an ad flag, a web URL, a tracking URL and a push
 * service id, and merges them in copyFrom.
 */
package de.eldelio.ntv.data.content;

import de.eldelio.ntv.data.Article;

public class PlistaArticle extends Article {

    private static final long serialVersionUID = -764048202428762L;

    private boolean isAdArticle = false;
    private String webUrl = null;
    private String plistaTrackingURL = null;
    private String pushServiceId = null;
    private boolean showPushInline;

    public PlistaArticle() {
        super(ContentTypeEnum.UNSPECIFIED);
    }

    public boolean isAdArticle() {
        return this.isAdArticle;
    }

    public String getWebUrl() {
        return this.webUrl;
    }

    public String getPlistaTrackingURL() {
        return this.plistaTrackingURL;
    }

    @Override
    public void copyFrom(Article article) {
        super.copyFrom(article);
        if (this != article && (article instanceof PlistaArticle)) {
            this.isAdArticle = ((PlistaArticle)article).isAdArticle;
            this.webUrl = mergeString(this.webUrl, ((PlistaArticle)article).getWebUrl());
            this.plistaTrackingURL = mergeString(this.plistaTrackingURL, ((PlistaArticle)article).getPlistaTrackingURL());
            // The push service id is taken only from a push article, so a non-push source leaves
            // the current id in place.
            if(article.isPushArticle()) {
                this.pushServiceId = ((PlistaArticle)article).pushServiceId;
            }
        }
    }

    public void setAdArticle(boolean isAdArticle) {
        this.isAdArticle = isAdArticle;
    }

    public void setPlistaTrackingURL(String plistaTrackingURL) {
        this.plistaTrackingURL = plistaTrackingURL;
    }

    @Override
    public String toString() {
        return "PlistaArticle{ isAd=" + this.isAdArticle + ", channel=" + getChannel() + ", headline='" + getHeadline() + "', subHeadline='" + getSubHeadline() + "', shortCopy='" + getShortCopy() + "', linkUrl='" + getLinkUrl() + "', imageUrl='" + getImageUrl() + "', pubDate='" + getPubDate() + "'}";
    }

}
