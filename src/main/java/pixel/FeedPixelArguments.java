/*
 * Pairs a feed with the origin that is read from a screen's arguments bundle; FeedPixelEvent
 * consumes it.
 */
package pixel;

import android.os.Bundle;

import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.tracking.PixelItem;

/**
 * A loaded feed and where the reader came from.
 */
public final class FeedPixelArguments {

    private final Feed feed;
    private final String source;

    public FeedPixelArguments(final Feed feed, final Bundle arguments) {
        this.feed = feed;
        // The origin is read once at construction, through PixelItem.getOrigin, as RubricArguments
        // does.
        this.source = PixelItem.getOrigin(arguments);
    }

    public Feed getFeed() {
        return feed;
    }

    public String getSource() {
        return source;
    }
}
