// Stand-in for the car head-unit (SDL) library, which no registry serves: the kinds of parts of a spoken text.
package com.velrario.proxy.rpc.enums;

public enum SpeechCapabilities {
	TEXT, SILENCE, PRE_RECORDED
}
