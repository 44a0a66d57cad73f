// Stand-in for the car head-unit (SDL) library, which no registry serves: one function and the HMI levels in which it may be called.
package com.velrario.proxy.rpc;

public class PermissionItem {
	private String rpcName;
	private HMIPermissions hmiPermissions;

	public String getRpcName() {
		return rpcName;
	}

	public HMIPermissions getHMIPermissions() {
		return hmiPermissions;
	}
}
