// Stand-in for the car head-unit (SDL) library, which no registry serves: the kinds of head-unit displays.
package com.velrario.proxy.rpc.enums;

public enum DisplayType {
	GEN3_8_INCH
}
