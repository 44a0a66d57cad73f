// Stand-in for the car head-unit (SDL) library, which no registry serves: the head unit's answer to the request of that name.
package com.velrario.proxy.rpc;

import com.velrario.proxy.RPCResponse;

public class GetFileResponse extends RPCResponse {
}
