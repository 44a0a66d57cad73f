// Stand-in for the car head-unit (SDL) library, which no registry serves: a request that sets the texts, image and buttons on the head unit's screen.
package com.velrario.proxy.rpc;

import com.velrario.proxy.RPCRequest;

import java.util.List;

public class Show extends RPCRequest {
	public Show() {
		super("Show");
	}

	public void setSoftButtons(List<SoftButton> softButtons) {
		setParameter("softButtons", softButtons);
	}
}
