// Stand-in for the car head-unit (SDL) library, which no registry serves: how the head unit's media clock runs.
package com.velrario.proxy.rpc.enums;

public enum UpdateMode {
	COUNTDOWN, PAUSE, CLEAR
}
