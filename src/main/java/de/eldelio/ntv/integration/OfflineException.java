package de.eldelio.ntv.integration;

import java.io.IOException;

/**
 * A request that was not sent because the device has no network connection.
 */
public class OfflineException extends IOException {
	public OfflineException(final String message) {
		super(message);
	}
}
