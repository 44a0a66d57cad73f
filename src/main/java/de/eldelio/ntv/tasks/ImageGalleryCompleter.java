package de.eldelio.ntv.tasks;

import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.content.ImageGalleryArticle;
import de.eldelio.ntv.integration.WebServiceCaller;
import de.eldelio.ntv.xmlparser.Parser;
import de.eldelio.ntv.xmlparser.documents.ArticleFeedHandler;
import de.eldelio.robotarms.util.StandardUtil;

/**
 * Completes a gallery known from its teaser with all its images, read from its article feed.
 */
public class ImageGalleryCompleter
{
	/**
	 * Fetches the gallery's feed unless it is loaded already, updates the gallery in place and
	 * marks it loaded when the feed held an article.
	 */
	public ImageGalleryArticle roundOutImageGallery(final ImageGalleryArticle imageGallery) throws Exception
	{
		final String url = imageGallery.getLinkUrl();
		if (!imageGallery.isLoaded() && StandardUtil.hasContent(url))
		{
			final Article article = (Article) Parser.parse(WebServiceCaller.getInstance().doGet(url), new ArticleFeedHandler());
			if (article != null)
			{
				imageGallery.updateFrom(article);
				imageGallery.setLoaded(true);
			}
		}
		return imageGallery;
	}
}
