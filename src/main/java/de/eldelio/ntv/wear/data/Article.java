/*
 * Holds one news item's texts, link, data item path and publish time. The grid adapter writes each
 * article to JSON with Gson, and every grid page rebuilds it from that JSON, so the fields travel
 * by name.
 */
package de.eldelio.ntv.wear.data;

public class Article {

    /**
     * No constructor sets this id, so it stays null unless a Gson read fills it from matching
     * JSON.
     */
    private Long articleId;

    private String header;

    private String subheader;

    private String articleURL;

    private String content;

    private String dataItemUrl;
    private final long pubDate;

    public Article(String header, String subheader, String articleURL, String content, String dataItemUrl, long pubDate) {
        this.header = header;
        this.subheader = subheader;
        this.articleURL = articleURL;
        this.content = content;
        this.dataItemUrl = dataItemUrl;
        this.pubDate = pubDate;
    }

    public String getHeader() {
        return header;
    }

    public String getSubheader() {
        return subheader;
    }

    public String getArticleURL() {
        return articleURL;
    }

    public String getContent() {
        return content;
    }

    public String getDataItemUrl() {
        return dataItemUrl;
    }

    public long getPubDate() {
        return pubDate;
    }
}
