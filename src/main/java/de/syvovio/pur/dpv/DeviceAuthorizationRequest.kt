/*
 * Form-encodes a device authorization request body that always has client_id and has scope only
 * when scope is not null.
 */
package de.syvovio.pur.dpv

import java.net.URLEncoder

data class DeviceAuthorizationRequest(
  val clientId: String,
  val scope: String?
) {
  /**
   * Example: clientId "app one" and scope "openid profile" give
   * "client_id=app+one&scope=openid+profile".
   */
  fun encode(): String = "client_id=${enc(clientId)}${scope?.let { "&scope=${enc(it)}" } ?: ""}"

  companion object {
    private fun enc(str: String): String = URLEncoder.encode(str, "utf-8")
  }
}
