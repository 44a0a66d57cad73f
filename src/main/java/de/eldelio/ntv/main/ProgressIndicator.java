/*
 * Lets callers switch a progress display on or off per tag.
 */
package de.eldelio.ntv.main;

public interface ProgressIndicator {
    void setProgress(final String tag, final boolean enabled);
}
