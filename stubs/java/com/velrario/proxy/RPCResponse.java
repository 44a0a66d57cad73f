// Stand-in for the car head-unit (SDL) library, which no registry serves: the head unit's answer to a request.
package com.velrario.proxy;

public class RPCResponse extends RPCMessage {
	protected RPCResponse() {
		super("response", null);
	}

	public boolean getSuccess() {
		return Boolean.TRUE.equals(getParameter("success"));
	}
}
