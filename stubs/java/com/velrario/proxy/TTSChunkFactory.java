// Stand-in for the car head-unit (SDL) library, which no registry serves: makes the parts of a text the head unit speaks.
package com.velrario.proxy;

import com.velrario.proxy.rpc.TTSChunk;
import com.velrario.proxy.rpc.enums.SpeechCapabilities;

public class TTSChunkFactory {
	public static TTSChunk createChunk(SpeechCapabilities type, String text) {
		return new TTSChunk(type, text);
	}
}
