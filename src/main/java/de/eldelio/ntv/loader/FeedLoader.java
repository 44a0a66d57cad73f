package de.eldelio.ntv.loader;

import android.content.Context;

import de.eldelio.ntv.cache.Cache;
import de.eldelio.ntv.callables.FetchFeed;
import de.eldelio.ntv.data.config.MenuItemFeed;
import de.eldelio.ntv.data.content.Feed;

import java.util.concurrent.Callable;

/**
 * Loads a rubric's feed, trying up to the given number of times, and keeps the loaded feed in the
 * object cache under its URL. A cached feed is used instead of loading when asked for.
 */
public class FeedLoader implements Callable<Feed> {
    private final MenuItemFeed feed;
    private final boolean useCached;
    private final int attempts;

    /**
     * The context is the caller's; loading needs none.
     */
    public FeedLoader(final MenuItemFeed feed, final Context context, final boolean useCached, final int attempts) {
        this.feed = feed;
        this.useCached = useCached;
        this.attempts = attempts;
    }

    /**
     * @return the feed, null when it could not be loaded; the last failure is thrown
     */
    @Override
    public Feed call() throws Exception {
        final String url = feed != null ? feed.getUrl() : null;
        if (useCached && url != null && Cache.get().getCachedObject(url) instanceof Feed) {
            return (Feed) Cache.get().getCachedObject(url);
        }
        Exception failure = null;
        for (int i = 0; i < Math.max(1, attempts); i++) {
            final FetchFeed fetchFeed = new FetchFeed(feed, null);
            final Feed loaded = fetchFeed.call();
            if (loaded != null) {
                Cache.get().putCachedItem(url, loaded);
                return loaded;
            }
            if (fetchFeed.getError() != null && !fetchFeed.getError().getErrorMap().isEmpty()) {
                failure = fetchFeed.getError().getErrorMap().values().iterator().next();
            }
        }
        if (failure != null) {
            throw failure;
        }
        return null;
    }
}
