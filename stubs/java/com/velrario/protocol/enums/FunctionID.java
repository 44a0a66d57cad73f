// Stand-in for the car head-unit (SDL) library, which no registry serves: the names of the head unit's functions.
package com.velrario.protocol.enums;

public enum FunctionID {
	ADD_COMMAND("AddCommand");

	private final String name;

	FunctionID(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
