// Stand-in for the car head-unit (SDL) library, which no registry serves: the languages of the head unit's speech and display.
package com.velrario.proxy.rpc.enums;

public enum Language {
	DE_DE
}
