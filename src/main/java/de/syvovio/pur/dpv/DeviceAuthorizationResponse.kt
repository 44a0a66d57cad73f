/*
 * Holds a device authorization response read from JSON and builds from its device code a token
 * request with the device_code grant type. The from function needs device_code, user_code,
 * verification_uri and expires_in, and it throws JSONException if any of these is missing.
 * verification_uri_complete and interval are optional and become null when absent.
 */
package de.syvovio.pur.dpv

import android.net.Uri
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.TokenRequest
import org.json.JSONException
import org.json.JSONObject

/**
 * The Device Authorization Response.
 */
data class DeviceAuthorizationResponse(
  val deviceCode: String,
  val userCode: String,
  val verificationUri: Uri,
  val verificationUriComplete: Uri?,
  val expiresInSeconds: Int,
  val intervalSeconds: Int?,
) {
  companion object {
    private fun <T> JSONObject.orNull(getIt: JSONObject.(String) -> T, key: String): T? =
      if (has(key)) getIt(key) else null

    @Throws(JSONException::class)
    fun from(json: JSONObject): DeviceAuthorizationResponse {
      return DeviceAuthorizationResponse(
        deviceCode = json.getString("device_code"),
        userCode = json.getString("user_code"),
        verificationUri = Uri.parse(json.getString("verification_uri")),
        verificationUriComplete = json
          .orNull<String>(JSONObject::getString, "verification_uri_complete")
          ?.let(Uri::parse),
        expiresInSeconds = json.getInt("expires_in"),
        intervalSeconds = json.orNull<Int>(JSONObject::getInt, "interval")
      )
    }
  }

  /**
   * Falls back to 5 seconds when the server sends no interval; for example, interval 10 gives 10,
   * and no interval gives 5.
   */
  val effectiveIntervalSeconds: Int = intervalSeconds ?: 5

  /**
   * The device code is sent as an additional parameter next to the grant type, and the builder
   * supplies the client id and the token endpoint from the configuration.
   */
  fun createTokenExchangeRequest(serviceConfiguration: AuthorizationServiceConfiguration, clientId: String): TokenRequest =
    TokenRequest.Builder(serviceConfiguration, clientId)
      .setGrantType("urn:ietf:params:oauth:grant-type:device_code")
      .setAdditionalParameters(mapOf("device_code" to deviceCode))
      .build()
}
