// Stand-in for the car head-unit (SDL) library, which no registry serves: what the head unit's display can show.
package com.velrario.proxy.rpc;

import com.velrario.proxy.rpc.enums.DisplayType;

public class DisplayCapabilities {
	private DisplayType displayType;
	private boolean graphicSupported;

	public DisplayType getDisplayType() {
		return displayType;
	}

	public boolean getGraphicSupported() {
		return graphicSupported;
	}
}
