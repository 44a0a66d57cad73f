// Stand-in for the car head-unit (SDL) library, which no registry serves: an entry of a choice set, chosen by touch or voice.
package com.velrario.proxy.rpc;

import java.util.Vector;

public class Choice {
	private int choiceID;
	private String menuName;
	private Vector<String> vrCommands;
	private Image image;
	private Image secondaryImage;

	public int getChoiceID() {
		return choiceID;
	}

	public void setChoiceID(int choiceID) {
		this.choiceID = choiceID;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public void setVrCommands(Vector<String> vrCommands) {
		this.vrCommands = vrCommands;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public void setSecondaryImage(Image secondaryImage) {
		this.secondaryImage = secondaryImage;
	}
}
