// Stand-in for the car head-unit (SDL) library, which no registry serves: how far the app is in front on the head unit.
package com.velrario.proxy.rpc.enums;

public enum HMILevel {
	HMI_FULL, HMI_BACKGROUND, HMI_NONE
}
