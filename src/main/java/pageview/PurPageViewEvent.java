package pageview;

import android.os.Bundle;

import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.tracking.RubricPixelItem;

/**
 * The page view of a subscription screen.
 */
public class PurPageViewEvent extends RubricPixelItem {

    public PurPageViewEvent(final Rubric rubric, final Bundle arguments) {
        super(rubric, arguments);
    }
}
