// Stand-in for the car head-unit (SDL) library, which no registry serves: a button with text or with an image.
package com.velrario.proxy.rpc.enums;

public enum SoftButtonType {
	SBT_TEXT, SBT_IMAGE
}
