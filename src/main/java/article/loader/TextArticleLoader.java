/*
 * Loads the full data of a TextArticle. call() resolves the article URL and adds default query
 * parameters. It then prefers a download-to-go copy held by DownloadToGoManager, and otherwise
 * uses the article's existing data or an HTTP fetch parsed by ArticleFeedParser. The whole call
 * runs while holding the article's monitor, so loaders sharing one article object run one after
 * another.
 */
package article.loader;

import android.net.Uri;
import android.text.TextUtils;

import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.data.content.ContentItem;
import de.eldelio.ntv.data.content.TextArticle;
import de.eldelio.ntv.downloadtogo.DownloadToGoManager;

import java.io.InputStream;
import java.util.concurrent.Callable;

import app.content2.ContentHandlerEnvironment;
import app.feed.ArticleFeedParser;
import app.util2.CommonUtils;
import app.xml.base.XmlParser;
import network.HttpClient;

public class TextArticleLoader implements Callable<TextArticle>
{
    private final TextArticle article;
    private final boolean refresh;
    private final NtvHandsetApplication app;

    public TextArticleLoader(TextArticle article, boolean refresh, NtvHandsetApplication app)
    {
        this.article = article;
        this.refresh = refresh;
        this.app = app;
    }


    /**
     * The article's own link URL wins. Only when it is empty and the article has an id is the
     * config template used. For example, template ".../{articleID}" with id 42 gives ".../42".
     * Otherwise the link URL is returned as it is.
     */
    private String resolveLinkUrl()
    {
        String linkUrlString = article.getLinkUrl();
        if (TextUtils.isEmpty(linkUrlString) && CommonUtils.hasText(article.getId()))
        {
            String articleLinkTemplate = app.getApplicationConfig().getArticleLinkTemplate();
            if (CommonUtils.hasText(articleLinkTemplate))
            {
                //Substitute {articleID} within the template with the id of this article.
                linkUrlString = articleLinkTemplate.replace("{articleID}", article.getId());
            }
        }
        return linkUrlString;
    }


    @Override
    public TextArticle call() throws Exception
    {
        TextArticle textArticle = null;
        synchronized (article)
        {
            final String url = resolveLinkUrl();
            Uri articleUri = Uri.parse(url);
            String query = CommonUtils.nullToEmpty(articleUri.getQuery());
            // Each default parameter is appended only when the query does not already mention its
            // key, so values already in the URL are kept. For example, ".../a.html" becomes
            // ".../a.html?service=mobile&api=1.4&storyline=true".
            if (!query.contains("service="))
            {
                articleUri = articleUri.buildUpon().appendQueryParameter("service", "mobile").build();
            }
            if (!query.contains("api="))
            {
                articleUri = articleUri.buildUpon().appendQueryParameter("api", "1.4").build();
            }
            if (!query.contains("storyline="))
            {
                articleUri = articleUri.buildUpon().appendQueryParameter("storyline", "true").build();
            }

            String urlStr = articleUri.toString();

            DownloadToGoManager manager = DownloadToGoManager.getInstance(app);
            // The download-to-go copy is looked up by the final URL without its query and returned
            // as is, without setLoaded or setComplete.
            ContentItem dlArticle = manager.getArticle(urlStr);
            // A stored item that is not a TextArticle is ignored, and the article is loaded
            // normally.
            if (dlArticle != null && dlArticle instanceof TextArticle)
            {
                textArticle = (TextArticle) dlArticle;
            }
            else
            {
                textArticle = article;
                if (!textArticle.hasData() || refresh)
                {
                    // only fetch plain article data if we either have no article-data or refresh was forced

                    InputStream inputStream = HttpClient.getInstance().openStream(urlStr);
                    // With a null stream, the passed-in article stays the result and is still
                    // marked loaded and complete below.
                    if (inputStream != null)
                    {
                        final ArticleFeedParser parser = new ArticleFeedParser(new ContentHandlerEnvironment(app));
                        final ContentItem result;
                        try
                        {
                            // Closing in finally releases the stream even when parsing throws; the
                            // parse exception itself still reaches the caller.
                            result = XmlParser.parse2(inputStream, parser);
                        }
                        finally
                        {
                            inputStream.close();
                        }

                        // The parsed item, not the passed-in article, becomes the result, and the
                        // passed-in article is left unchanged. A null parse result leads to the
                        // exception below.
                        textArticle = (TextArticle) result;
                    }
                }

                if (textArticle == null)
                {
                    throw new Exception("Failed to load article data!");
                }
                textArticle.setLoaded(true);
                textArticle.setComplete(true);
            }
        }
        return textArticle;
    }
}
