// Stand-in for the car head-unit (SDL) library, which no registry serves: what the head unit's screen is busy with.
package com.velrario.proxy.rpc.enums;

public enum SystemContext {
	SYSCTXT_MAIN, SYSCTXT_VRSESSION, SYSCTXT_MENU
}
