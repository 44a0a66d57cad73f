// Stand-in for the car head-unit (SDL) library, which no registry serves: why the connection to the head unit ended.
package com.velrario.proxy.rpc.enums;

public enum SdlDisconnectedReason {
	BLUETOOTH_DISABLED, BLUETOOTH_OFF, IGNITION_OFF, SDL_REGISTRATION_ERROR, TRANSPORT_DISCONNECT
}
