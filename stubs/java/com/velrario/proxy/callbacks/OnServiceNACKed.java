// Stand-in for the car head-unit (SDL) library, which no registry serves: the head unit refused to start a service of the connection.
package com.velrario.proxy.callbacks;

public class OnServiceNACKed {
	private String functionName;

	public String getFunctionName() {
		return functionName;
	}
}
