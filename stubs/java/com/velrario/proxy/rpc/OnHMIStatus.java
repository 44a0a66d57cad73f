// Stand-in for the car head-unit (SDL) library, which no registry serves: the state of the app on the head unit's screen and audio.
package com.velrario.proxy.rpc;

import com.velrario.proxy.RPCNotification;
import com.velrario.proxy.rpc.enums.AudioStreamingState;
import com.velrario.proxy.rpc.enums.HMILevel;
import com.velrario.proxy.rpc.enums.SystemContext;

public class OnHMIStatus extends RPCNotification {
	public HMILevel getHmiLevel() {
		return (HMILevel) getParameter("hmiLevel");
	}

	public AudioStreamingState getAudioStreamingState() {
		return (AudioStreamingState) getParameter("audioStreamingState");
	}

	public SystemContext getSystemContext() {
		return (SystemContext) getParameter("systemContext");
	}

	/** True on the first HMI_FULL after the app registered. */
	public boolean getFirstRun() {
		return Boolean.TRUE.equals(getParameter("firstRun"));
	}
}
