/*
 * A default trial that always counts as expired and ignores credit consumption.
 */
package de.eldelio.ntv.billing;

import de.eldelio.ntv.logging.Log;

public class Trial {
	public boolean isExpired() {
		return true;
	}
	
	public void consumePI() {
		Log.d("Trial", "Ignoring PI consumption");
	}
}
