// Stand-in for the car head-unit (SDL) library, which no registry serves: a service of the connection (audio, video, RPC) has ended.
package com.velrario.proxy.callbacks;

public class OnServiceEnded {
	private String functionName;

	public String getFunctionName() {
		return functionName;
	}
}
