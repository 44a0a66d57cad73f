/*
 * Implemented by components that an AutoRefresher calls when a refresh is due.
 */
package de.eldelio.ntv.refresh;

public interface AutoRefreshable {
	
	public void onAutoRefresh();
}
