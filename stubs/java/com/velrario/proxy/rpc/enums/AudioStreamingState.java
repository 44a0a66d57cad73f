// Stand-in for the car head-unit (SDL) library, which no registry serves: whether the app's audio is heard in the car.
package com.velrario.proxy.rpc.enums;

public enum AudioStreamingState {
	AUDIBLE, ATTENUATED, NOT_AUDIBLE
}
