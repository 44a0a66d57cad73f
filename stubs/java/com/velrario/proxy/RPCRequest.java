// Stand-in for the car head-unit (SDL) library, which no registry serves: a request from the app to the head unit.
package com.velrario.proxy;

public class RPCRequest extends RPCMessage {
	public RPCRequest(String functionName) {
		super("request", functionName);
	}
}
