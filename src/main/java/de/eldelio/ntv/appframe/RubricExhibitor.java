package de.eldelio.ntv.appframe;

import android.os.Bundle;

import de.eldelio.ntv.data.config.Rubric;

/**
 * Shows a rubric (or another navigation target) in place.
 *
 * @param <T> what it shows
 */
public interface RubricExhibitor<T extends Rubric> {
    /**
     * @return whether it was shown
     */
    boolean exhibit(T target, Bundle arguments);
}
