package de.eldelio.ntv.refresh;

/**
 * Components with manual refresh. isRefreshable lets callers check before invoking onRefresh.
 */
public interface Refreshable {
	boolean isRefreshable();
	void onRefresh();

	/**
	 * Components that tell a forced refresh from a plain one override this; for the others every
	 * refresh is the same.
	 *
	 * @param force true when the user asked for it
	 */
	default void onRefresh(boolean force) {
		onRefresh();
	}
}
