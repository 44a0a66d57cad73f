/*
 * Tracking item for an article. The article serves as the Agof, Adex and intern item at once, and
 * it also provides and stores the Google Analytics URL and the custom dimensions. Additional
 * dimensions are handed to the article before the base class adds the origin.
 */
package de.eldelio.ntv.data.tracking;

import android.util.SparseArray;

import de.eldelio.ntv.data.Article;

import java.util.List;

/**
 * The {@link PixelItem} implementation of the {@link Article} data object.
 * 
 * 
 */
public class ArticlePixelItem extends GoogleAnalyticsPixelItem
{
    private final Article article;

    public ArticlePixelItem(final Article article)
    {
        // With no origin, the base class adds no origin dimension.
        this(article, null);
    }

    public ArticlePixelItem(final Article article, final String origin)
    {
        super(article, article, article, origin);
        this.article = article;
    }

    @Override
    public String getGoogleAnalyticsUrl()
    {
        return article.getGoogleAnalyticsUrl();
    }
    
    @Override
    public void setGoogleAnalyticsUrl(final String googleAnalyticsUrl)
    {
        article.setGoogleAnalyticsUrl(googleAnalyticsUrl);
    }

    @Override
    public List<String> getCustomDimensions()
    {
        return article.getCustomDimensions();
    }

    @Override
    public void applyAdditionalCustomDimensions(final SparseArray<String> customDimensions)
    {
        // The article receives the map first; the base class then may add the origin at index 9 of
        // the same map object.
        article.setAdditionalCustomDimensions(customDimensions);
        super.applyAdditionalCustomDimensions(customDimensions);
    }

}
