// Stand-in for the car head-unit (SDL) library, which no registry serves: a notification from the head unit.
package com.velrario.proxy.rpc;

import com.velrario.proxy.RPCNotification;

public class OnLockScreenStatus extends RPCNotification {
}
