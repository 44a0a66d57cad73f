// Stand-in for the car head-unit (SDL) library, which no registry serves: a button pressed on the head unit.
package com.velrario.proxy.rpc;

import com.velrario.proxy.RPCNotification;
import com.velrario.proxy.rpc.enums.ButtonName;

public class OnButtonPress extends RPCNotification {
	public ButtonName getButtonName() {
		return (ButtonName) getParameter("buttonName");
	}

	/** The id of the soft button, for a press of a CUSTOM_BUTTON. */
	public Integer getCustomButtonName() {
		return (Integer) getParameter("customButtonID");
	}
}
