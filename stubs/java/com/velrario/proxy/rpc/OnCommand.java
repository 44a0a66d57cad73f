// Stand-in for the car head-unit (SDL) library, which no registry serves: a command chosen by menu or voice on the head unit.
package com.velrario.proxy.rpc;

import com.velrario.proxy.RPCNotification;

public class OnCommand extends RPCNotification {
	public Integer getCmdID() {
		return (Integer) getParameter("cmdID");
	}
}
