// Stand-in for the car head-unit (SDL) library, which no registry serves: the choice the user made on the head unit.
package com.velrario.proxy.rpc;

import com.velrario.proxy.RPCResponse;

public class PerformInteractionResponse extends RPCResponse {
	public Integer getChoiceID() {
		return (Integer) getParameter("choiceID");
	}
}
