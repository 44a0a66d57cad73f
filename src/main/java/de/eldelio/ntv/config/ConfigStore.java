package de.eldelio.ntv.config;

/**
 * The text widget's handle on the app's configuration; the widget reads its settings from the
 * widget configuration database.
 */
public class ConfigStore {
}
