/*
 * Completes a video article in place: when it is not yet loaded and has a link URL, the XML at
 * that URL is parsed as an article and its data is copied into the existing object with
 * updateFrom.
 */
package de.eldelio.ntv.callables;

import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.content.VideoArticle;
import de.eldelio.ntv.integration.WebServiceCaller;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.xmlparser.Parser;
import de.eldelio.ntv.xmlparser.documents.ArticleFeedHandler;
import de.eldelio.robotarms.util.StandardUtil;

import java.io.InputStream;
import java.util.concurrent.Callable;

/**
 * <p>The Class FetchVideoArticle for fetching a {@link VideoArticle} from a given url..</p>
 *
 */
public class FetchVideoArticle implements Callable<VideoArticle>
{
	private final VideoArticle videoArticle;

	public FetchVideoArticle(final VideoArticle aVideoArticle) {
		videoArticle = aVideoArticle;
	}


	/**
	 * @see java.util.concurrent.Callable#call()
	 */
	@Override
	public VideoArticle call() throws Exception
	{
    	// Jetzt den Artikel lesen
    	String url = this.videoArticle.getLinkUrl();
    	Log.d("FetchImageGalleryTask","Fetching url " + url);
        // A parse result of null leaves the loaded flag false, so a later call tries the request
        // again. An already loaded article or an empty URL is returned unchanged without any
        // request.
        if( !this.videoArticle.isLoaded() &&
            StandardUtil.hasContent(url))
        {
        	InputStream result = WebServiceCaller.getInstance().doGet(url);
			Article article = (Article) Parser.parse(result, new ArticleFeedHandler());
			if( article != null ) {
				this.videoArticle.updateFrom(article);
				this.videoArticle.setLoaded(true);
			}
        }

        return this.videoArticle;
	}
}
