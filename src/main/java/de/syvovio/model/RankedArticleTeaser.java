/*
 * Pairs a rank with an article so the pair can stand wherever a StyleableArticle, ContentItem or
 * ArticleDecorator is expected. Every article accessor forwards to the wrapped object, so getRank
 * is the only value the teaser adds, and getArticle hands out the wrapped object itself.
 */
package de.syvovio.model;

import de.eldelio.ntv.data.ArticleAttributes;
import de.eldelio.ntv.data.StyleableArticle;
import de.eldelio.ntv.data.content.ContentItem;
import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.data.content.Section;

import java.io.Serializable;

/**
 * The teaser of an article in a ranked list ("most read"), with its rank; everything else is the
 * article's.
 */
public class RankedArticleTeaser implements ArticleDecorator, StyleableArticle, ContentItem, Serializable {

    /**
     * Writing a teaser also writes the wrapped article, which fails with NotSerializableException
     * if that object's class is not Serializable.
     */
    private static final long serialVersionUID = -8003981616391587437L;

    private final int rank;
    private final StyleableArticle article;

    /**
     * Neither argument is checked: the rank is kept as given, and the article is kept as the same
     * reference.
     */
    public RankedArticleTeaser(final int rank, final StyleableArticle article) {
        this.rank = rank;
        this.article = article;
    }

    /**
     * The place in the list, from 1.
     */
    public int getRank() {
        return rank;
    }

    @Override
    public StyleableArticle getArticle() {
        return article;
    }

    /**
     * Like every accessor below, this returns the wrapped article's value, so a teaser built with
     * a null article throws NullPointerException from each of them.
     */
    @Override
    public ArticleAttributes getCustomAttributes() {
        return article.getCustomAttributes();
    }

    @Override
    public String getId() {
        return article.getId();
    }

    @Override
    public String getHeadline() {
        return article.getHeadline();
    }

    @Override
    public String getSubHeadline() {
        return article.getSubHeadline();
    }

    @Override
    public String getChannel() {
        return article.getChannel();
    }

    @Override
    public String getPubDate() {
        return article.getPubDate();
    }

    @Override
    public long getPubDateMillis() {
        return article.getPubDateMillis();
    }

    @Override
    public String getStyles() {
        return article.getStyles();
    }

    /**
     * Writes through to the wrapped article, so the new styles show for every holder of that
     * article object, not just for this teaser.
     */
    @Override
    public void setStyles(final String styles) {
        article.setStyles(styles);
    }

    @Override
    public String getDefaultStyle() {
        return article.getDefaultStyle();
    }

    @Override
    public String getLinkUrl() {
        return article.getLinkUrl();
    }

    @Override
    public String getImageUrl() {
        return article.getImageUrl();
    }

    @Override
    public Image getImage() {
        return article.getImage();
    }

    @Override
    public CharSequence getShortCopy() {
        return article.getShortCopy();
    }

    @Override
    public boolean hasAudioFeature() {
        return article.hasAudioFeature();
    }

    @Override
    public String getHomeSection() {
        return article.getHomeSection();
    }

    @Override
    public boolean isAdvertisement() {
        return article.isAdvertisement();
    }

    @Override
    public boolean isUpdated() {
        return article.isUpdated();
    }

    @Override
    public Section getParentSection() {
        return article.getParentSection();
    }

    @Override
    public String getSectionItemId() {
        return article.getSectionItemId();
    }
}
