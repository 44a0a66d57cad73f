package de.eldelio.ntv.rss.loader;

import android.content.Context;

import de.eldelio.ntv.rss.data.FeedRequest;
import de.eldelio.ntv.rss.data.Image;
import de.eldelio.ntv.rss.data.TeaserInfo;
import de.eldelio.ntv.rss.tasks.FetchWidgetFeedCallable;

import java.util.ArrayList;

/**
 * Loads the teasers of a widget feed. Images given by base URL and file name get the rendition
 * of the request, "base/x-y/width/file", like the app's other image URLs. The context is the
 * caller's and not needed for loading.
 */
public class FeedLoader {
	private final String url;
	private final FeedRequest request;

	public FeedLoader(final Context context, final String url, final FeedRequest request) {
		this.url = url;
		this.request = request;
	}

	/**
	 * @return the teasers, null when no feed could be fetched
	 */
	public ArrayList<TeaserInfo> load() throws Exception {
		final ArrayList<TeaserInfo> teasers = new FetchWidgetFeedCallable(url).call();
		if (teasers != null && request != null) {
			for (TeaserInfo teaser : teasers) {
				final Image image = teaser.getImage();
				if (image != null && image.getImageURL() == null && image.getBaseUrl() != null) {
					image.setBaseUrl(image.getBaseUrl() + "/" + request.getRatioX() + "-" + request.getRatioY() + "/" + request.getImageWidth());
				}
			}
		}
		return teasers;
	}
}
