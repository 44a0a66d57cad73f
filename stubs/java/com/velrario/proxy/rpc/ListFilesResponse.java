// Stand-in for the car head-unit (SDL) library, which no registry serves: the names of the files stored on the head unit.
package com.velrario.proxy.rpc;

import com.velrario.proxy.RPCResponse;

import java.util.List;

public class ListFilesResponse extends RPCResponse {
	@SuppressWarnings("unchecked")
	public List<String> getFilenames() {
		return (List<String>) getParameter("filenames");
	}
}
