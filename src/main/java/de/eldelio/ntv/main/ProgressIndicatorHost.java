package de.eldelio.ntv.main;

/**
 * An activity that shows the loading state of its feeds (see {@link ProgressHost}).
 */
public interface ProgressIndicatorHost extends ProgressHost {
}
