/*
 * Downloads one article feed, parses it into an Article and marks it loaded. The constructor sends
 * non-empty URLs through Utils.validateStandardFeedQueryParams; null or empty URLs are stored
 * unchanged.
 */
package de.eldelio.ntv.callables;

import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.integration.WebServiceCaller;
import de.eldelio.ntv.util.Utils;
import de.eldelio.ntv.xmlparser.Parser;
import de.eldelio.ntv.xmlparser.documents.ArticleFeedHandler;
import de.eldelio.robotarms.util.StandardUtil;

import java.util.concurrent.Callable;

public class FetchArticleCallable implements Callable<Article>{

    private final String url;

    public FetchArticleCallable(String url) {
        if (StandardUtil.hasContent(url)) {
            this.url = Utils.validateStandardFeedQueryParams(url);
        } else {
            this.url = url;
        }
    }

    @Override
    public Article call() throws Exception {
        // The cast requires the parser to produce an Article. Network and parse exceptions
        // propagate to the caller.
        Article parsedArticle =
                (Article) Parser.parse(WebServiceCaller.getInstance().doGet(this.url), new ArticleFeedHandler());
        // A null parse result is returned as null without being marked.
        if (parsedArticle != null) {
            parsedArticle.setLoaded(true);
        }
        return parsedArticle;
    }
}
