package oc;

import de.eldelio.ntv.callables.FetchFeed;
import de.eldelio.ntv.data.config.Rubric;

/**
 * Loads one page of a feed, under the name the feed page loader uses.
 */
public class FeedLoader extends FetchFeed {

    public FeedLoader(String feedUrl, Rubric rubric) {
        super(feedUrl, rubric);
    }
}
