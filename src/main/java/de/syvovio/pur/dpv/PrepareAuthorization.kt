package de.syvovio.pur.dpv

import java.net.HttpURLConnection

/**
 * Lets the request act for the logged-in reader: the access token goes out as bearer token.
 * Without a token the request goes out unauthorized.
 */
fun <T : HttpURLConnection> prepareAuthorization(urlConnection: T, accessToken: String?): T {
  if (accessToken != null) {
    urlConnection.setRequestProperty("Authorization", "Bearer $accessToken")
  }
  return urlConnection
}
