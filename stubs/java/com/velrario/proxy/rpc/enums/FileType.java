// Stand-in for the car head-unit (SDL) library, which no registry serves: the kinds of files the app uploads to the head unit.
package com.velrario.proxy.rpc.enums;

public enum FileType {
	GRAPHIC_PNG, GRAPHIC_JPEG
}
