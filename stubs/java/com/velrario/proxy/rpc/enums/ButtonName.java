// Stand-in for the car head-unit (SDL) library, which no registry serves: the head unit's buttons.
package com.velrario.proxy.rpc.enums;

public enum ButtonName {
	OK, SEEKLEFT, SEEKRIGHT, CUSTOM_BUTTON
}
