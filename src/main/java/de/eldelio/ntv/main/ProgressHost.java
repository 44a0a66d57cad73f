package de.eldelio.ntv.main;

/**
 * An activity that shows a busy state on behalf of its fragments (see {@link ProgressIndicator}).
 */
public interface ProgressHost extends ProgressIndicator {
}
