// Stand-in for the car head-unit (SDL) library, which no registry serves: the connection to the head unit; none is attached to this device, so it has no capabilities to give.
package com.velrario.proxy;

import com.velrario.exception.SdlException;
import com.velrario.proxy.rpc.DisplayCapabilities;

public class SdlProxyALM {
	public DisplayCapabilities getDisplayCapabilities() throws SdlException {
		throw new SdlException("no head unit is connected");
	}
}
