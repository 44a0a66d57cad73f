// Stand-in for the car head-unit (SDL) library, which no registry serves: the functions the head unit now lets the app call.
package com.velrario.proxy.rpc;

import com.velrario.proxy.RPCNotification;

import java.util.List;

public class OnPermissionsChange extends RPCNotification {
	@SuppressWarnings("unchecked")
	public List<PermissionItem> getPermissionItem() {
		return (List<PermissionItem>) getParameter("permissionItem");
	}
}
