/*
 * Loads a text article. call() builds the article URL with getAppUrl and adds default query
 * parameters. It returns a DownloadToGo copy if one exists; otherwise it downloads and parses the
 * article, unless the article is already loaded and no reload was requested. The whole sequence
 * runs while holding the article's monitor, so concurrent loads of the same article object run one
 * after another.
 */
package de.eldelio.ntv.callables;

import android.net.Uri;
import android.text.TextUtils;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.content.SectionItem;
import de.eldelio.ntv.data.content.TextArticle;
import de.eldelio.ntv.downloadtogo.DownloadToGo;
import de.eldelio.ntv.integration.WebServiceCaller;
import de.eldelio.ntv.xmlparser.Parser;
import de.eldelio.ntv.xmlparser.documents.ArticleFeedHandler;
import de.eldelio.robotarms.util.StandardUtil;

import java.io.InputStream;
import java.util.concurrent.Callable;

public class FetchTextArticleCallable implements Callable<TextArticle>
{
	private final TextArticle article;
	private final boolean reload;

	public FetchTextArticleCallable( final TextArticle article, final boolean reload ) {
		this.article = article;
		this.reload = reload;
	}

    @Override
    public TextArticle call() throws Exception {

    	TextArticle result;
    	synchronized (article) {
    		Uri u = Uri.parse(getAppUrl());
    		String query = StandardUtil.noNull( u.getQuery() );
    		// The checks look for the parameter name as a substring of the original query only, so
    		// a parameter already present is never overridden; e.g. a URL with service=web keeps
    		// it and only gets api=1.4 and storyline=true added.
    		if( !query.contains("service=")) {
    			u = u.buildUpon().appendQueryParameter("service","mobile").build();
    		}
    		if( !query.contains("api=")) {
    			u = u.buildUpon().appendQueryParameter("api","1.4").build();
    		}
          if (!query.contains("storyline=")) {
            u = u.buildUpon().appendQueryParameter("storyline", "true").build();
        }
    		String articleUrl = u.toString();

	    	// Mit der Artikel-URL prüfen, ob der Artikel in DownloadToGo vorliegt
	    	SectionItem cachedArticle = DownloadToGo.getInstance().getItem(articleUrl);
	    	// The lookup key is the URL without its query.
	    	if( cachedArticle != null && cachedArticle instanceof TextArticle) {
	    		// A cached article is returned as is, without the initialized and loaded flags
	    		// that are set below.
	    		return (TextArticle)cachedArticle;
	    	}

    		// Falls back to the passed article when no fetch is needed or the request yields no
    		// stream; when a parse result is used instead, the flags below are set on the returned
    		// object.
    		result = this.article;
	    	if( !this.article.isLoaded() || this.reload ) {
	   			InputStream articleStream = WebServiceCaller.getInstance().doGet(articleUrl);
		    	// Artikel neu laden und parsen
	   			if( articleStream != null ) {
					result = (TextArticle) Parser.parse(articleStream, new ArticleFeedHandler());
	   			}
	   		}

	    	if (null == result) {
	    		throw new Exception("Failed to load article data!");
	    	}

	    	result.setInitialized(true);
	    	result.setLoaded(true);
	    	return result;
    	}
    }

    /**
     * Prefers the article's link URL. Only when it is empty and both the id and the configured
     * pattern have content is the URL built by substituting the id, e.g. pattern
     * ".../article{articleID}.xml" with id "123" gives ".../article123.xml". Otherwise the empty
     * link URL is returned.
     */
    private String getAppUrl() {
    	String url = article.getLinkUrl();
    	if (TextUtils.isEmpty(url)) {
    		final String id = article.getId();
    		if( StandardUtil.hasContent(id)) {
	    		String pattern = NtvApplication.getCurrentApplication().getApplicationConfig().getArticleUrlPattern();
	    		if( StandardUtil.hasContent(pattern)) {
	    			url = pattern.replace("{articleID}", id);
	    		}
	    	}
    	}

    	return  url;
    }
}
