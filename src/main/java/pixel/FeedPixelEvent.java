/*
 * Feed page view in which each of the four pixel getters falls back to the rubric event's pixel
 * when the feed's own is null. The feed and its source come from FeedPixelArguments.
 */
package pixel;

import de.eldelio.ntv.data.tracking.FeedPixelItem;
import de.eldelio.ntv.data.tracking.adex.TechnicalServicePixel;
import de.eldelio.ntv.data.tracking.agof.AgofPixel;
import de.eldelio.ntv.data.tracking.intern.InternPixel;

/**
 * The page view of a feed shown inside a rubric: pixels the feed does not carry are the rubric's.
 */
public class FeedPixelEvent extends FeedPixelItem {

    /**
     * Must be non-null, because every getter dereferences it whenever the feed lacks that pixel.
     */
    private final RubricPixelEvent rubricEvent;

    public FeedPixelEvent(final FeedPixelArguments arguments, final RubricPixelEvent rubricEvent) {
        super(arguments.getFeed(), arguments.getSource());
        this.rubricEvent = rubricEvent;
    }

    @Override
    public String getGoogleAnalyticsUrl() {
        final String url = super.getGoogleAnalyticsUrl();
        // A feed without its own analytics URL reports the rubric's URL; if both are null, null is
        // returned.
        return url != null ? url : rubricEvent.getGoogleAnalyticsUrl();
    }

    @Override
    public AgofPixel getAgof() {
        final AgofPixel agof = super.getAgof();
        return agof != null ? agof : rubricEvent.getAgof();
    }

    @Override
    public TechnicalServicePixel getAdex() {
        final TechnicalServicePixel adex = super.getAdex();
        return adex != null ? adex : rubricEvent.getAdex();
    }

    @Override
    public InternPixel getInternPixel() {
        final InternPixel internPixel = super.getInternPixel();
        return internPixel != null ? internPixel : rubricEvent.getInternPixel();
    }
}
