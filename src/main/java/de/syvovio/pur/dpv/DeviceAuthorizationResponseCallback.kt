package de.syvovio.pur.dpv

import net.openid.appauth.AuthorizationException

/**
 * Receives the answer to a device authorization request: the response, or the error.
 */
fun interface DeviceAuthorizationResponseCallback {
  fun onDeviceAuthorizationRequestCompleted(response: DeviceAuthorizationResponse?, ex: AuthorizationException?)
}
