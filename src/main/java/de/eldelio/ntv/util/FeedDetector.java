/*
 * Downloads and parses a feed or an article from a URL and follows HTTP 301 and 302 redirects
 * itself. fetchFeed normalizes the query parameters and runs a FetchFeed call with onForward as
 * its redirect hook. If no feed comes back and the call recorded an error, fetchFeed throws
 * instead of returning.
 */
package de.eldelio.ntv.util;

import android.content.Context;

import de.eldelio.ntv.callables.FetchArticleCallable;
import de.eldelio.ntv.callables.FetchFeed;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.integration.WebServiceCaller;
import de.eldelio.ntv.logging.Log;
import de.eldelio.robotarms.util.StandardUtil;
import de.eldelio.robotarms.util.Tag;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class FeedDetector
{
	private static final String TAG = Tag.of(FeedDetector.class);

	public FeedDetector(final Context context)
	{
	}

	public Feed fetchFeed(String pUrl) throws Exception
	{
		// A null or empty URL yields null without making any request.
		if (StandardUtil.hasContent(pUrl))
		{
			pUrl = Utils.validateStandardFeedQueryParams(pUrl);
			FetchFeed call = new FetchFeed(pUrl, null);
			call.setForwardHandler(this::onForward);

			Feed feed = call.call();
			if (feed == null && call.getError() != null)
			{
				//Es muss vorher ein Fehler geworfen werden, wenn kein Feed vorliegt, wir nehmen einfach den ersten Fehler
				throw (Exception) call.getError().getErrorMap().values().iterator().next();
			}
			return feed;
		}
		return null;
	}

	private InputStream onForward(final HttpURLConnection origin) throws IOException
	{
		try
		{
			final int responseCode = origin.getResponseCode();
			// Only 301 and 302 are followed. The Location target is normalized like the first URL
			// and fetched with this same hook, so a chain of redirects is followed one step at a
			// time. Any other status returns null.
			if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP)
			{
				String uri = origin.getHeaderField("Location");
				Log.w(TAG, "HTTP redirect:\norigin: " + origin.getURL() + "\ntarget: " + uri);
				uri = Utils.validateStandardFeedQueryParams(uri);
				return WebServiceCaller.getInstance().doGet(uri, this::onForward);
			}
			else
			{
				return null;
			}
		}
		finally
		{
			// The origin connection is closed in every case, including after the redirect target
			// has been opened.
			origin.disconnect();
		}
	}

	public Article fetchArticle(final String pUrl) throws Exception
	{
		return new FetchArticleCallable(pUrl).call();
	}


}
