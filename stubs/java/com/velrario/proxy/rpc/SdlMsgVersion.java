// Stand-in for the car head-unit (SDL) library, which no registry serves: the version of the message protocol that the app speaks.
package com.velrario.proxy.rpc;

public class SdlMsgVersion {
}
