package de.eldelio.ntv.appframe;

import de.eldelio.ntv.data.config.Config;
import de.eldelio.ntv.data.config.Menu;
import de.eldelio.ntv.data.config.SportMappings;

/**
 * Hands out the loaded configuration and the menus built from it.
 */
public interface ConfigProvider {
    Config getConfig();

    /** The menu of the bottom bar; null while no configuration is loaded. */
    Menu getMainMenu();

    /** The menu behind "more"; null while no configuration is loaded. */
    Menu getSecondaryMenu();

    SportMappings getSportMappings();
}
