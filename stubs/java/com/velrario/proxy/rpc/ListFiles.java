// Stand-in for the car head-unit (SDL) library, which no registry serves: a request for the names of the files stored on the head unit.
package com.velrario.proxy.rpc;

import com.velrario.proxy.RPCRequest;

public class ListFiles extends RPCRequest {
	public ListFiles() {
		super("ListFiles");
	}
}
