// Stand-in for the car head-unit (SDL) library, which no registry serves: a button that the app puts on the head unit's screen.
package com.velrario.proxy.rpc;

import com.velrario.proxy.rpc.enums.SoftButtonType;
import com.velrario.proxy.rpc.enums.SystemAction;

public class SoftButton {
	private int softButtonID;
	private SoftButtonType type;
	private String text;
	private Image image;
	private boolean isHighlighted;
	private SystemAction systemAction;

	public void setSoftButtonID(int softButtonID) {
		this.softButtonID = softButtonID;
	}

	public void setType(SoftButtonType type) {
		this.type = type;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public void setIsHighlighted(boolean isHighlighted) {
		this.isHighlighted = isHighlighted;
	}

	public void setSystemAction(SystemAction systemAction) {
		this.systemAction = systemAction;
	}
}
