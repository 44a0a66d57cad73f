package de.eldelio.ntv.main;

/**
 * Calls from fragments to the main activity.
 */
public interface MainActivityCallback extends ProgressIndicatorHost {

    /**
     * Shows or ends the busy state that the requester named by tag asked for.
     */
    default void showProgress(String tag, boolean isLoading) {
        setProgress(tag, isLoading);
    }
}
