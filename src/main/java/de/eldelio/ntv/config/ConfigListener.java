/*
 * Callback contract for receiving the Config object after it is updated.
 */
package de.eldelio.ntv.config;

import de.eldelio.ntv.data.config.Config;

public interface ConfigListener {

    void onConfigUpdated(Config config);
}
