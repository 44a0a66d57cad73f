// Stand-in for the car head-unit (SDL) library, which no registry serves: a part of a text that the head unit speaks.
package com.velrario.proxy.rpc;

import com.velrario.proxy.rpc.enums.SpeechCapabilities;

public class TTSChunk {
	private final SpeechCapabilities type;
	private final String text;

	public TTSChunk(SpeechCapabilities type, String text) {
		this.type = type;
		this.text = text;
	}
}
