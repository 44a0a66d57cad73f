package de.eldelio.ntv.appframe;

import android.os.Bundle;

import de.eldelio.ntv.data.config.Rubric;

/**
 * A screen (or its view model) that shows the rubric it is asked to show.
 */
public interface NavigationProvider extends RubricExhibitor<Rubric> {
    @Override
    boolean exhibit(Rubric rubric, Bundle arguments);
}
