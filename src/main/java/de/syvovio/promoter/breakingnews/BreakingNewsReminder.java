package de.syvovio.promoter.breakingnews;

import android.content.Context;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.BaseContentItem;
import de.eldelio.ntv.tracking.PixelBroker;

/**
 * The feed entry that asks the reader to get breaking news as push messages. Tapping it subscribes
 * to the default push channel.
 */
public class BreakingNewsReminder extends BaseContentItem {

    private final boolean highlighted;
    private final Rubric rubric;

    /**
     * @param highlighted true when the feed has a breaking-news section of its own, so the hint
     *                    stands out in it
     * @param rubric      the rubric whose feed shows the hint; may be null
     */
    public BreakingNewsReminder(final boolean highlighted, final Rubric rubric) {
        this.highlighted = highlighted;
        this.rubric = rubric;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void trackClicked(final Context context) {
        PixelBroker.trackEvent("Eilmeldungen", "Push-Hinweis angetippt", rubric != null ? rubric.getName() : null, context);
    }

    public void trackClicked() {
        trackClicked(NtvApplication.getCurrentApplication());
    }
}
