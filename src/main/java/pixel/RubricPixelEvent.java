/*
 * Rubric page view, built either from a raw bundle or from parsed RubricArguments.
 */
package pixel;

import android.os.Bundle;

import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.tracking.RubricPixelItem;

/**
 * The page view of a rubric screen.
 */
public class RubricPixelEvent extends RubricPixelItem {

    public RubricPixelEvent(final Rubric rubric, final Bundle arguments) {
        super(rubric, arguments);
    }

    public RubricPixelEvent(final Rubric rubric, final RubricArguments arguments) {
        // Null arguments pass a null source rather than throwing.
        super(rubric, arguments != null ? arguments.getSource() : null);
    }
}
