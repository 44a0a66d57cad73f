/*
 * Sends a device authorization request as a form-encoded POST on a background thread and reports
 * the outcome to a callback on the main thread. doInBackground writes the encoded request, reads
 * the body from the input stream for 2xx codes or from the error stream otherwise, and parses it
 * as JSON, keeping any exception in a Result. onPostExecute turns I/O and JSON failures into
 * general AuthorizationExceptions, turns a body with an "error" key into an OAuth error, and
 * parses any other body into a DeviceAuthorizationResponse. In each handled case the callback gets
 * either a response or an exception, with the other one null.
 */
package de.syvovio.pur.dpv

import android.net.Uri
import android.os.AsyncTask
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.Reader
import net.openid.appauth.AuthorizationException
import net.openid.appauth.connectivity.ConnectionBuilder
import org.json.JSONException
import org.json.JSONObject

internal class DeviceAuthorizationRequestTask(
  private val connectionBuilder: ConnectionBuilder,
  private val uri: Uri,
  private val request: DeviceAuthorizationRequest,
  private val callback: DeviceAuthorizationResponseCallback,
) : AsyncTask<Void, Void, Result<JSONObject>>() {
  private companion object {
    /**
     * Returns null only when the key is absent; a key that is present is still read by the given
     * getter, so that getter's errors pass through.
     */
    private fun <T> JSONObject.orNull(getIt: JSONObject.(String) -> T, key: String): T? =
      if (has(key)) getIt(key) else null

    /**
     * Decodes with the platform default charset and closes the stream even if reading throws.
     */
    private fun readAll(input: InputStream): String {
      try {
        val reader: Reader = BufferedReader(InputStreamReader(input))
        val buffer = CharArray(4096)
        val result = StringBuilder()
        while (true) {
          val len = reader.read(buffer)
          // A return of -1 means end of stream, while a read of zero characters just loops again.
          if (len == -1) break
          result.append(buffer, 0, len)
        }
        return result.toString()
      } finally {
        // errors while closing are ignored
        runCatching { input.close() }
      }
    }
  }

  /**
   * Any exception from connecting, writing, reading or parsing becomes a failed Result, so it is
   * handled in onPostExecute rather than on the worker thread.
   */
  override fun doInBackground(vararg params: Void?): Result<JSONObject> = runCatching {
    val connection = connectionBuilder.openConnection(uri)
    // This must be set before outputStream is requested, or the body cannot be sent.
    connection.doOutput = true
    connection.requestMethod = "POST"
    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
    connection.setRequestProperty("Accept", "application/json")
    val wr = OutputStreamWriter(connection.outputStream)
    wr.write(request.encode())
    wr.flush()
    val responseCode = connection.responseCode
    // Error statuses still carry a JSON error body, and reading inputStream would throw for them,
    // so the error stream is read instead.
    val inputStream = if (responseCode in 200..299) connection.inputStream
    else connection.errorStream
    // When there is no body, the error stream is null; this becomes an IOException and is reported
    // as a network error.
    val response = readAll(inputStream ?: throw IOException("HTTP $responseCode with no response body"))
    JSONObject(response)
  }

  override fun onPostExecute(result: Result<JSONObject>) {
    super.onPostExecute(result)
    // Only IOException and JSONException are caught, and a null result here means the callback has
    // already been told of the failure.
    val json = try {
      result.getOrThrow()
    } catch (e: IOException) {
      callback.onDeviceAuthorizationRequestCompleted(
        null,
        AuthorizationException.fromTemplate(AuthorizationException.GeneralErrors.NETWORK_ERROR, e)
      )
      null
    } catch (e: JSONException) {
      callback.onDeviceAuthorizationRequestCompleted(
        null,
        AuthorizationException.fromTemplate(AuthorizationException.GeneralErrors.JSON_DESERIALIZATION_ERROR, e)
      )
      null
    }

    if (json == null) return

    // Success is decided by whether the "error" key is present, not by the HTTP status.
    if (!json.has("error")) {
      // it worked!
      val response = try {
        DeviceAuthorizationResponse.from(json)
      } catch (e: JSONException) {
        callback.onDeviceAuthorizationRequestCompleted(
          null,
          AuthorizationException.fromTemplate(AuthorizationException.GeneralErrors.JSON_DESERIALIZATION_ERROR, e)
        )
        return
      }
      callback.onDeviceAuthorizationRequestCompleted(response, null)
    } else {
      // it failed.
      val errorString = json.getString("error")
      val exception = AuthorizationException.TokenRequestErrors.byString(errorString)
      val errorDescription = json.orNull<String>(JSONObject::getString, "error_description")
      val errorUriString = json.orNull<String>(JSONObject::getString, "error_uri")
      // If parsing error_uri throws, the URI is left out instead of the whole error report
      // failing.
      val errorUri = errorUriString?.let { runCatching { Uri.parse(it) }.getOrNull() }
      val ex = AuthorizationException.fromOAuthTemplate(exception, errorString, errorDescription, errorUri)
      callback.onDeviceAuthorizationRequestCompleted(null, ex)
    }
  }
}
