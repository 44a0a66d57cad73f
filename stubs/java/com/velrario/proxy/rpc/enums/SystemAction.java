// Stand-in for the car head-unit (SDL) library, which no registry serves: what the head unit does when a soft button is pressed.
package com.velrario.proxy.rpc.enums;

public enum SystemAction {
	DEFAULT_ACTION, STEAL_FOCUS
}
