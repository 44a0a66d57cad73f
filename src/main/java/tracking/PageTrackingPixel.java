package tracking;

import android.os.Bundle;

import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.tracking.FeedPixelItem;

/**
 * The page view of a loaded feed page.
 */
public class PageTrackingPixel extends FeedPixelItem {

    public PageTrackingPixel(final Feed feed, final Bundle arguments) {
        super(feed, arguments);
    }
}
