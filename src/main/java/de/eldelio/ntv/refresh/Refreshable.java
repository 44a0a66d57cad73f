package de.eldelio.ntv.refresh;

/**
 * Components with manual refresh. isRefreshable lets callers check before invoking onRefresh.
 */
public interface Refreshable {
	boolean isRefreshable();
	void onRefresh();
}
