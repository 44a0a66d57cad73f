// Stand-in for the car head-unit (SDL) library, which no registry serves: the alignment of the texts on the head unit's screen.
package com.velrario.proxy.rpc.enums;

public enum TextAlignment {
	LEFT_ALIGNED, CENTERED
}
