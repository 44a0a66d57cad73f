// Stand-in for the car head-unit (SDL) library, which no registry serves: how the user answers a choice: by touch, voice or both.
package com.velrario.proxy.rpc.enums;

public enum InteractionMode {
	MANUAL_ONLY, BOTH
}
