package de.eldelio.ntv.integration;

import java.io.IOException;

/**
 * A request that the server answered with a status other than 200.
 */
public class HttpException extends IOException {
	private final int status;

	public HttpException(final String message, final int status) {
		super(message);
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}
