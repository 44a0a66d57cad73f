// Stand-in for the car head-unit (SDL) library, which no registry serves: a failed call to the head unit.
package com.velrario.exception;

public class SdlException extends Exception {
	public SdlException(String message) {
		super(message);
	}
}
