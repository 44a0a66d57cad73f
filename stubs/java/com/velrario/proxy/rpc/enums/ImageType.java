// Stand-in for the car head-unit (SDL) library, which no registry serves: a built-in image or an uploaded file.
package com.velrario.proxy.rpc.enums;

public enum ImageType {
	STATIC, DYNAMIC
}
