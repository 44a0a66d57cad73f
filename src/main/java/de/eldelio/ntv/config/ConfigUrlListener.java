/*
 * Callback contract that is passed the new configuration URL string when it changes.
 */
package de.eldelio.ntv.config;

public interface ConfigUrlListener {

    void onConfigUrlChanged(String configUrl);
}
