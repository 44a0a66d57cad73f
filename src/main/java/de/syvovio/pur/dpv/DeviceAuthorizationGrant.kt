/*
 * Creates a DeviceAuthorizationRequestTask and starts it with execute, returning that task so the
 * caller can cancel it or check its status.
 */
package de.syvovio.pur.dpv

import android.net.Uri
import android.os.AsyncTask
import net.openid.appauth.connectivity.ConnectionBuilder
import kotlin.Result
import org.json.JSONObject

internal fun performDeviceAuthorizationRequest(
  connectionBuilder: ConnectionBuilder,
  uri: Uri,
  request: DeviceAuthorizationRequest,
  callback: DeviceAuthorizationResponseCallback
): AsyncTask<Void, Void, Result<JSONObject>>? =
  DeviceAuthorizationRequestTask(connectionBuilder, uri, request, callback).execute()
