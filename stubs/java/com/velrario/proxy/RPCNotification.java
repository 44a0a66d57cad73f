// Stand-in for the car head-unit (SDL) library, which no registry serves: a notification from the head unit.
package com.velrario.proxy;

public class RPCNotification extends RPCMessage {
	protected RPCNotification() {
		super("notification", null);
	}
}
