package de.eldelio.ntv.appframe;

import de.eldelio.ntv.data.config.Rubric;

/**
 * The app's menu navigation: where it starts (see {@link MainMenuController}).
 */
public interface RubricNavigation {
    Rubric getStartRubric();
}
