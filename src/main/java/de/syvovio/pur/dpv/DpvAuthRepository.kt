/*
 * Handles sign-in, token refresh, user-profile loading and sign-out against an OpenID Connect
 * server whose discovery document is fetched from baseUri. The browser flow
 * (startAuthorizationFlow, then requestAuthorizationToken) and the device flow
 * (DeviceAuthorizationFlow) both end by exchanging a code for tokens, storing them in
 * AuthStateManager and fetching the userinfo JSON into it. Network work that AppAuth does not run
 * itself goes onto one shared single-thread executor, or an AsyncTask for endSession. Results come
 * back through RefreshAction/ErrorAction callbacks or LiveData status objects. logout and
 * endSession both finish by resetting the stored AuthState and user info, whether or not the
 * server call succeeded.
 */
package de.syvovio.pur.dpv

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.util.Log
import android.view.View
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cf.ErrorAction
import cf.RefreshAction
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import de.eldelio.ntv.appframe.AppFrameAccess
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.billing.Billing
import de.eldelio.lit.ntv.android.R
import de.syvovio.util.asString
import net.openid.appauth.connectivity.ConnectionBuilder
import net.openid.appauth.connectivity.DefaultConnectionBuilder
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.Reader
import java.net.URLEncoder
import java.nio.charset.Charset
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.AuthorizationServiceDiscovery
import net.openid.appauth.ResponseTypeValues
import net.openid.appauth.TokenRequest
import net.openid.appauth.TokenResponse
import org.json.JSONException
import org.json.JSONObject
import app.resources.ColorResources

class DpvAuthRepository(
    private val baseUri: Uri = Uri.parse(NtvApplication.getCurrentApplication().getString(R.string.pur_sso_url)),
    private val clientId: String = "YOUR_CLIENT_ID",
) {
    /**
     * One worker thread, created on first use, so logout posts and userinfo fetches run one at a
     * time in the order they were submitted.
     */
    private val executorService: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

    /**
     * Second half of the browser flow: call it once the activity's state manager holds the
     * authorization response that came back from the browser.
     */
    fun requestAuthorizationToken(
        activity: DpvAuthAwareActivity,
        onAuthSuccess: RefreshAction,
        onAuthFailed: ErrorAction
    ) {
        val stateManager = activity.stateManager
        // Without a stored authorization response nothing happens, and neither callback is
        // invoked.
        stateManager.current.lastAuthorizationResponse?.let { authResponse ->
            val authService = AuthorizationService(activity)
            authService.performTokenRequest(authResponse.createTokenExchangeRequest()) { tokenResponse: TokenResponse?, exception: AuthorizationException? ->
                try {
                    // The state is updated before branching, so a failed exchange is also recorded
                    // in the current AuthState.
                    stateManager.updateAfterTokenResponse(tokenResponse, exception)
                    if (tokenResponse != null) {
                        // The same AuthorizationService is passed on, so the userinfo step reuses
                        // it before the finally block disposes it.
                        updateUserProfile(authService, stateManager, onAuthSuccess, onAuthFailed)
                    } else {
                        // AppAuth may report neither a response nor an exception; a bare
                        // IllegalStateException stands in so onAuthFailed always receives a
                        // Throwable.
                        onAuthFailed(exception ?: IllegalStateException())
                    }
                } finally {
                    authService.dispose()
                }
            }
        }
    }

    /**
     * First half of the browser flow: fetches discovery, resets the global auth state to that
     * configuration, and launches the authorization intent through the activity's launcher. The
     * result must later be fed to requestAuthorizationToken.
     */
    fun startAuthorizationFlow(activity: DpvAuthAwareActivity) {
        //first try to load the auth configuration data from the server
        AuthorizationServiceConfiguration.fetchFromUrl(
            baseUri
        ) { serviceConfig: AuthorizationServiceConfiguration?, ex: AuthorizationException? ->
            if (ex != null) {
                // Discovery failure is reported to the activity, and no request is built.
                activity.onAuthorizationFailed(ex)
                return@fetchFromUrl
            }

            serviceConfig?.discoveryDoc?.endSessionEndpoint

            //store the configuration in the auth state
            val authState = AuthState(serviceConfig!!)

            //use the state manager of the application
            AuthStateManager.getInstance(AppFrameAccess.getApplication(activity))
                .replace(authState)

            //here we assemble the authorization request
            val authRequestBuilder = AuthorizationRequest.Builder(
                serviceConfig,
                clientId,
                ResponseTypeValues.CODE,
                Uri.parse(DPV_CALLBACK_URL)
            )
            // Same scope string as the device flow in DeviceAuthorizationFlow.init, so both flows
            // ask for the same claims.
            authRequestBuilder.setScope("openid email epermission")
            // Anonymous subclass so that the Custom Tab opened for the login page uses the app's
            // action-bar color.
            val authService = object : AuthorizationService(activity) {
                override fun createCustomTabsIntentBuilder(vararg possibleUris: Uri): CustomTabsIntent.Builder {
                    val intentBuilder = super.createCustomTabsIntentBuilder(*possibleUris)
                    // The tab follows the system light/dark setting, but both schemes receive
                    // identical params below, so the toolbar color never changes with the theme.
                    intentBuilder.setColorScheme(CustomTabsIntent.COLOR_SCHEME_SYSTEM)

                    // same toolbar color for the dark and the light scheme
                    val colorSchemeParams = CustomTabColorSchemeParams.Builder()
                        .setToolbarColor(
                            activity.resources.getColor(
                                ColorResources.intention_backgroundActionBar,
                            )
                        )
                        .build()
                    intentBuilder.setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_DARK, colorSchemeParams)
                    intentBuilder.setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_LIGHT, colorSchemeParams)
                    return intentBuilder
                }
            }
            // The intent goes through the activity's result launcher, so the browser's redirect to
            // DPV_CALLBACK_URL comes back as an activity result.
            activity.authorizationFlowLauncher.launch(
                authService.getAuthorizationRequestIntent(
                    authRequestBuilder.build()
                )
            )
        }
    }

    /**
     * Returns right away; the flow starts fetching discovery in its init block, so callers should
     * observe status immediately.
     */
    fun startDeviceAuthorizationFlow(context: Context, view: View): DeviceAuthorizationFlow {
        val authService = AuthorizationService(context)
        return DeviceAuthorizationFlow(authService, view)
    }

    /**
     * Signs out on the executor thread: POSTs the id token to the logout endpoint, then always
     * clears the local user info and tokens, and notifies onLoggedOut and the activity from that
     * background thread.
     */
    fun logout(context: Context, onLoggedOut: RefreshAction? = null) {
        val stateManager = AuthStateManager.getInstance(AppFrameAccess.getApplication(context))
        val endSessionEndpoint = stateManager.current
            .authorizationServiceConfiguration
            ?.discoveryDoc
            ?.let {
                // A non-blank custom logout_endpoint in the discovery JSON takes precedence over
                // the standard end-session endpoint.
                it.docJson.optString("logout_endpoint")?.takeIf(String::isNotBlank)?.let(Uri::parse)
                    ?: it.endSessionEndpoint
            }

        // With neither endpoint known, nothing runs at all: the local state is not cleared and
        // onLoggedOut is not called.
        endSessionEndpoint?.also { endSessionEndpoint ->
            executorService.submit {
                try {
                    val url =
                        DefaultConnectionBuilder.INSTANCE.openConnection(endSessionEndpoint)
                    val params = mapOf(
                        "_client" to clientId,
                        "id_token_hint" to stateManager.current.idToken,
                    )
                    // Form-encodes the map in insertion order; the '&' is added only from the
                    // second pair on, giving "_client=<id>&id_token_hint=<token>".
                    val content = buildString {
                        for ((key, value) in params) {
                            if (isNotEmpty()) append('&')
                            append(URLEncoder.encode(key, "UTF-8"))
                            append('=')
                            append(URLEncoder.encode(value.toString(), "UTF-8"))
                        }
                    }.toByteArray(Charset.forName("UTF-8"))
                    url.requestMethod = "POST"
                    url.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                    // Content-Length is the byte count of the UTF-8 body, not its character count.
                    url.setRequestProperty("Content-Length",
                        content.size.toString()
                    )
                    // A redirect reply is left unfollowed, so responseCode is the logout
                    // endpoint's own status.
                    url.instanceFollowRedirects = false
                    url.doOutput = true
                    url.connect()
                    try {
                        // use closes the output stream after the body is written, before the
                        // response code is read.
                        url.outputStream.use { outputStream ->
                            outputStream.write(content)
                            outputStream.flush()
                        }
                        // The response code is only logged; any status counts as done, because the
                        // local reset below runs anyway.
                        val responseCode = url.responseCode
                        Log.i("DpvAuthRepository", "Logout response: HTTP $responseCode")
                    } finally {
                        url.disconnect()
                    }
                } catch (th: Exception) {
                    Log.e("DpvAuthRepository", "logout went wrong", th)
                } finally {
                    // The finally block runs even after a network error, so the local sign-out
                    // never depends on the server.
                    stateManager.setUserInfo(null)
                    // Replacing the state with a fresh AuthState built from the existing
                    // configuration drops the tokens but keeps the discovery data for the next
                    // sign-in.
                    val c = stateManager
                        .current
                        .authorizationServiceConfiguration
                        ?.let { cfg ->
                            stateManager.replace(
                                AuthState(cfg)
                            )
                        }
                    // If the let produced null, as it does when no configuration is stored, a
                    // blank AuthState is stored instead.
                    if (c == null) stateManager.replace(AuthState()) // complete the cleaning the state.
                    onLoggedOut?.invoke()
                    (context as? DpvAuthAwareActivity)?.onLoggedOut()
                }
            }
        }
    }

    /**
     * Convenience overload for callers with only an Activity: it prefers the activity's own state
     * manager and otherwise uses the application-wide one.
     */
    fun updateUserProfile(
        activity: Activity,
        onSuccess: RefreshAction,
        onFailed: ErrorAction,
    ) {
        val authService = AuthorizationService(activity)
        val stateManager =
            (activity as? DpvAuthAwareActivity)?.stateManager ?: AuthStateManager.getInstance(
                AppFrameAccess.getApplication(activity)
            )
        try {
            updateUserProfile(
                authService,
                stateManager,
                onSuccess,
                onFailed
            )
        } finally {
            // The service is disposed as soon as the inner call returns.
            authService.dispose()
        }
    }

    /**
     * Refreshes tokens if needed, saves the state, then loads the userinfo document on the
     * executor and stores its raw JSON in stateManager.
     */
    fun updateUserProfile(
        authorizationService: AuthorizationService,
        stateManager: AuthStateManager,
        onSuccess: RefreshAction,
        onFailed: ErrorAction,
    ) {
        stateManager.current
            .performActionWithFreshTokens(
                authorizationService
            ) { s: String?, idToken: String?, ex: AuthorizationException? ->
                stateManager.saveCurrent()
                if (ex != null) {
                    ex.printStackTrace()
                    onFailed(ex)
                    return@performActionWithFreshTokens
                }
                val discoveryDoc =
                    stateManager.current.authorizationServiceConfiguration?.discoveryDoc
                // Short-circuit evaluation: the fetch is submitted only when the discovery
                // document and its userinfo endpoint both exist; otherwise the branch falls
                // through to onFailed with an IllegalStateException.
                if (discoveryDoc == null || discoveryDoc.userinfoEndpoint == null ||
                    executorService.submit {
                        // when we have access tokens, we can start using the Rest API, e.g. to get the user info
                        try {
                            val userinfoEndpoint = discoveryDoc.userinfoEndpoint
                            val conn =
                                DefaultConnectionBuilder.INSTANCE.openConnection(userinfoEndpoint!!)
                            val authConn = prepareAuthorization(conn, s)
                            // The response code is read before the body, so a 401 never reaches
                            // inputStream and fails with the "password changed" IOException.
                            if (authConn.responseCode == 401) {
                                // an unauthorized response is reported as a changed password
                                onFailed(IOException("password changed"))
                                return@submit
                            }
                            val txt = authConn.inputStream.asString()
                            // The raw text is stored before the Gson check below, so a malformed
                            // body is still kept in the state manager even though onFailed is then
                            // called.
                            stateManager.setUserInfo(txt)
                            try {
                                // The parsed UserInfo is thrown away; the parse only checks the
                                // shape, and its exception is logged to Crashlytics and rethrown
                                // into the outer catch.
                                GsonBuilder().create().fromJson(txt, UserInfo::class.java)
                            } catch (e: Exception) {
                                FirebaseCrashlytics.getInstance()
                                    .log("received invalid user data")
                                throw e
                            }

                            // onSuccess and onFailed are both invoked on the executor thread, not
                            // the main thread.
                            onSuccess()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            onFailed(e)
                        }
                    } == null
                ) {
                    onFailed(IllegalStateException("Invalid/Incomplete Authorization Configuration"))
                }
            }
    }

    /**
     * Device flow: fetch discovery, request a device code, poll the token endpoint, then load
     * userinfo. Progress is exposed as status, and cancel stops it at the next callback.
     */
    inner class DeviceAuthorizationFlow(
        private val service: AuthorizationService,
        private val view: View,
    ) {
        /**
         * Starts at Starting; the usual path goes AwaitingConfirmation, UpdatingState, Done, and
         * Error or Cancelled can end it at any stage.
         */
        private val _status = MutableLiveData<DeviceAuthorizationStatus>(DeviceAuthorizationStatus.Starting)
        val status: LiveData<DeviceAuthorizationStatus> = _status
        /**
         * Checked in every async callback, never reset to true; once cancel is called, the next
         * callback posts Cancelled and no further step is scheduled.
         */
        private var running = true

        // polls the token endpoint until the device authorization is no longer pending
        private inner class Loop(
            private val ntvApplication: NtvApplication,
            private val serviceConfig: AuthorizationServiceConfiguration,
            private val tokenRequest: TokenRequest,
            private val intervalMillis: Long,
        ) : Runnable {
            /**
             * Each run sends the same token request once; the answer decides whether to poll
             * again, store the tokens, or report an error.
             */
            override fun run() {
                service.performTokenRequest(tokenRequest) { response, ex ->
                    if (running) {
                        // While the user has not confirmed yet, the server answers
                        // authorization_pending. Inside the lambda, this is the Loop itself, so
                        // the same runnable is re-posted after intervalMillis.
                        if (ex?.error == "authorization_pending") {
                            view.postDelayed(this, intervalMillis)
                        } else {
                            // Any other outcome, success or error, is written into the global auth
                            // state before the status is updated.
                            AuthStateManager.getInstance(ntvApplication).updateAfterTokenResponse(
                                response,
                                ex
                            )
                            if (response != null) {
                                _status.postValue(DeviceAuthorizationStatus.UpdatingState)
                                // UpdatingState is posted first, so observers see that tokens
                                // arrived while userinfo is still loading.
                                updateUserinfo(ntvApplication, serviceConfig, response)
                            } else {
                                _status.postValue(DeviceAuthorizationStatus.Error(ex))
                            }
                        }
                    } else {
                        _status.postValue(DeviceAuthorizationStatus.Cancelled)
                    }
                }
            }
        }

        /**
         * Runs when the flow is constructed. setValue is used throughout this callback chain, so
         * these callbacks must arrive on the main thread.
         */
        init {
            AuthorizationServiceConfiguration.fetchFromUrl(baseUri) { serviceConfig, ex ->
                if (running) {
                    if (serviceConfig != null) {
                        // Servers whose discovery document has no usable
                        // device_authorization_endpoint end in Error(null) below.
                        val deviceAuthorizationEndpoint = serviceConfig.discoveryDoc?.let(::getDeviceAuthorizationEndpoint)
                        if (deviceAuthorizationEndpoint != null) {
                            performDeviceAuthorizationRequest(
                                DefaultConnectionBuilder.INSTANCE,
                                deviceAuthorizationEndpoint,
                                DeviceAuthorizationRequest(clientId, scope = "openid email epermission")
                            ) { response, ex ->
                                if (running) {
                                    if (response != null) {
                                        // AwaitingConfirmation carries the device response so the
                                        // UI can show what the user has to confirm before polling
                                        // begins.
                                        _status.setValue(
                                            DeviceAuthorizationStatus.AwaitingConfirmation(
                                                response
                                            )
                                        )
                                        // The interval converts seconds to milliseconds: an
                                        // effective interval of 5 becomes 5000L between polls.
                                        Loop(
                                            AppFrameAccess.getApplication(view.context),
                                            serviceConfig,
                                            response.createTokenExchangeRequest(
                                                serviceConfig,
                                                clientId
                                            ),
                                            response.effectiveIntervalSeconds * 1000L
                                        ).also {
                                            // The first poll is posted with no delay; later ones
                                            // wait intervalMillis.
                                            view.post(it)
                                        }
                                    } else {
                                        _status.setValue(DeviceAuthorizationStatus.Error(ex))
                                    }
                                } else {
                                    _status.setValue(DeviceAuthorizationStatus.Cancelled)
                                }
                            }
                        } else {
                            _status.setValue(DeviceAuthorizationStatus.Error(null))
                        }
                    } else {
                        _status.setValue(DeviceAuthorizationStatus.Error(ex))
                    }
                } else {
                    _status.setValue(DeviceAuthorizationStatus.Cancelled)
                }
            }
        }

        /**
         * Blocking GET with a bearer token; call it only off the main thread. It returns the raw
         * JSON only after it has parsed as UserInfo, so the caller stores only validated text.
         */
        private fun fetchUserinfo(endpoint: Uri, token: String): String {
            val conn = DefaultConnectionBuilder.INSTANCE.openConnection(endpoint)
            conn.setRequestProperty("Authorization", "Bearer $token")
            conn.instanceFollowRedirects = false
            // A 401 is turned into an IOException before the body is read.
            if (conn.responseCode == 401) {
                // an unauthorized response is reported as a changed password
                throw IOException("password changed")
            }
            val txt: String = conn.inputStream.asString()
            try {
                GsonBuilder().create().fromJson(txt, UserInfo::class.java)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().log("received invalid user data")
                throw e
            }
            return txt
        }

        /**
         * Loads userinfo after a device-flow token exchange and finishes the status with Done or
         * Error.
         */
        private fun updateUserinfo(
            ntvApplication: NtvApplication,
            serviceConfig: AuthorizationServiceConfiguration,
            response: TokenResponse
        ) {
            val authStateManager = AuthStateManager.getInstance(ntvApplication)
            val authService = AuthorizationService(ntvApplication)
            try {
                authStateManager.current.performActionWithFreshTokens(
                    authService,
                    AuthState.AuthStateAction { s, idToken, ex ->
                        // call save so the providers tokens are also saved
                        authStateManager.saveCurrent()
                        val userinfoEndpoint = serviceConfig.discoveryDoc?.userinfoEndpoint
                        // A userinfo fetch needs both the endpoint and an access token; a missing
                        // token is reported with AppAuth's exception instead.
                        if (userinfoEndpoint != null && s != null) {
                            executorService.submit {
                                try {
                                    val txt = fetchUserinfo(userinfoEndpoint, s)
                                    authStateManager.setUserInfo(txt)
                                    // Purchases are refreshed only after the userinfo is stored,
                                    // so billing sees the new login.
                                    Billing.refreshPurchases()
                                    _status.postValue(
                                        DeviceAuthorizationStatus.Done(
                                            response
                                        )
                                    )
                                } catch (e: Exception) {
                                    // Only AuthorizationException keeps its details; an
                                    // IOException or Gson failure becomes Error(null).
                                    _status.postValue(
                                        DeviceAuthorizationStatus.Error(
                                            e as? AuthorizationException
                                        )
                                    )
                                }
                            }
                        } else if (userinfoEndpoint == null) {
                            _status.postValue(
                                DeviceAuthorizationStatus.Error(
                                    null
                                )
                            )
                        } else {
                            _status.postValue(DeviceAuthorizationStatus.Error(ex))
                        }
                    }
                )
            } finally {
                authService.dispose()
            }
        }

        /**
         * Does not abort a request in flight; it only makes the next callback post Cancelled
         * instead of going on.
         */
        fun cancel() {
            running = false
        }
    }

    /**
     * States published by DeviceAuthorizationFlow.status.
     */
    sealed class DeviceAuthorizationStatus {
        object Starting : DeviceAuthorizationStatus()
        object UpdatingState : DeviceAuthorizationStatus()
        object Cancelled : DeviceAuthorizationStatus()
        /**
         * Holds the device authorization response while the user still has to confirm.
         */
        data class AwaitingConfirmation(val response: DeviceAuthorizationResponse) : DeviceAuthorizationStatus()
        /**
         * Holds the token response once the userinfo has been stored.
         */
        data class Done(val response: TokenResponse) : DeviceAuthorizationStatus()
        /**
         * ex is null when the failure did not come as an AuthorizationException, for example a
         * missing endpoint or a failed userinfo fetch.
         */
        data class Error(val ex: AuthorizationException?) : DeviceAuthorizationStatus()
    }

    /**
     * Re-fetches discovery instead of using the stored configuration, then POSTs the stored id
     * token to the end-session endpoint in an EndSessionTask. The returned LiveData starts at
     * Pending.
     */
    fun endSession(ntvApplication: NtvApplication): LiveData<EndSessionState> {
        val state = MutableLiveData<EndSessionState>(EndSessionState.Pending)
        AuthorizationServiceConfiguration.fetchFromUrl(
            baseUri,
        ) { serviceConfig, ex ->
            if (serviceConfig != null) {
                val uri = serviceConfig.discoveryDoc?.endSessionEndpoint
                val idToken = AuthStateManager.getInstance(ntvApplication).current.idToken
                // Without an end-session endpoint or a stored id token, the result is Error(null),
                // and the local state is left as it is because the task never runs.
                if (uri != null && idToken != null) {
                    EndSessionTask(ntvApplication, DefaultConnectionBuilder.INSTANCE, uri, idToken, state).execute()
                } else {
                    state.setValue(EndSessionState.Error(null))
                }
            } else {
                state.setValue(EndSessionState.Error(ex))
            }
        }
        return state
    }

    sealed class EndSessionState {
        object Done: EndSessionState()
        class Error(val ex: AuthorizationException?): EndSessionState()
        object Pending: EndSessionState()
    }

    /**
     * Background POST that ends the session; onPostExecute turns the reply into an EndSessionState
     * and then always clears the local login state.
     */
    private inner class EndSessionTask(
        val ntvApplication: NtvApplication,
        private val connectionBuilder: ConnectionBuilder,
        private val uri: Uri,
        private val idToken: String,
        private val state: MutableLiveData<EndSessionState>,
    ): AsyncTask<Void, Void, Result<JSONObject>>() {
        /**
         * runCatching wraps any IO or JSON failure into the Result, so errors reach onPostExecute
         * instead of being thrown on the worker thread.
         */
        override fun doInBackground(vararg params: Void?): Result<JSONObject> = runCatching {
            val conn = connectionBuilder.openConnection(uri)
            conn.doOutput = true
            conn.requestMethod = "POST"
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            conn.setRequestProperty("Accept", "application/json")
            try {
                OutputStreamWriter(conn.getOutputStream()).use { wr ->
                    wr.write(
                        "client_id=${URLEncoder.encode(clientId, "utf-8")}" +
                                "&id_token_hint=${URLEncoder.encode(idToken, "utf-8")}"
                    )
                    wr.flush()
                }
                val responseCode: Int = conn.responseCode
                val result: JSONObject
                // A 2xx reply counts as success no matter what its body contains: an empty
                // JSONObject stands in, and it has no "error" key.
                if (responseCode in 200..299) {
                    result = JSONObject()
                } else {
                    val errorStream = conn.errorStream
                    try {
                        val reader: Reader = BufferedReader(InputStreamReader(errorStream))
                        val buf = CharArray(4096)
                        val output = StringBuilder()
                        var len: Int
                        // Reads the error body in 4096-char chunks until read returns -1, then
                        // parses all of it as JSON; a non-JSON body raises JSONException.
                        while (reader.read(buf).also { len = it } != -1) {
                            output.appendRange(buf, 0, len)
                        }
                        result = JSONObject(output.toString())
                    } finally {
                        // A failure while closing is ignored, so it cannot replace the result or
                        // the original exception.
                        runCatching { errorStream.close() }
                    }
                }
                result
            } finally {
                conn.disconnect()
            }
        }

        /**
         * Runs on the main thread after doInBackground. Each failure class maps to an AppAuth
         * general error: IOException to NETWORK_ERROR, JSONException to
         * JSON_DESERIALIZATION_ERROR, anything else to SERVER_ERROR.
         */
        override fun onPostExecute(result: Result<JSONObject>) {
            super.onPostExecute(result)
            val json = try {
                result.getOrThrow()
            } catch (e: IOException) {
                state.postValue(EndSessionState.Error(
                    AuthorizationException.fromTemplate(AuthorizationException.GeneralErrors.NETWORK_ERROR, e))
                )
                null
            } catch (e: JSONException) {
                state.postValue(EndSessionState.Error(
                    AuthorizationException.fromTemplate(AuthorizationException.GeneralErrors.JSON_DESERIALIZATION_ERROR, e)))
                null
            } catch (e: Exception) {
                state.postValue(EndSessionState.Error(
                    AuthorizationException.fromTemplate(AuthorizationException.GeneralErrors.SERVER_ERROR, e)))
                null
            }
            if (json != null) {
                // A parsed body with an "error" field becomes an OAuth error; for example
                // {"error":"invalid_request"} with no description gives an exception with a null
                // description and a null URI.
                state.postValue(if (!json.has("error")) EndSessionState.Done else EndSessionState.Error({
                    val errorCode: String = json.getString("error")
                    val error = AuthorizationException.TokenRequestErrors.byString(errorCode)
                    val desc = if (json.has("error_description")) json.getString("error_description") else null
                    val uri = if (json.has("error_uri")) json.getString("error_uri") else null
                    // An error_uri that cannot be parsed is dropped, not thrown.
                    val uriParsed = runCatching { uri?.let(Uri::parse) }.getOrNull()
                    AuthorizationException.fromOAuthTemplate(error, errorCode, desc, uriParsed)
                }()))
            }
            // Runs after success and failure alike, so the local session always ends even when the
            // server rejected the request.
            AuthStateManager.getInstance(ntvApplication).let { stateManager ->
                stateManager.setUserInfo(null)
                stateManager.replace(AuthState())
                // The login timestamp is reset to 0 together with the tokens, and billing is
                // refreshed and reset for the signed-out state.
                ntvApplication.globalPreferences.setLoginTimestamp(0L, ntvApplication)
                Billing.refreshPurchases()
                Billing.reset(ntvApplication)
            }
        }
    }

    companion object {
        /**
         * Redirect URI of the browser flow; the authorization request is built with it.
         */
        const val DPV_CALLBACK_URL = "example.auth://sso-approved"
        /**
         * Returns null when the key is missing, its value is not a String, or Uri.parse throws.
         */
        private fun getDeviceAuthorizationEndpoint(discoveryDoc: AuthorizationServiceDiscovery): Uri? {
            return (discoveryDoc.docJson.opt("device_authorization_endpoint") as? String)
                ?.let { runCatching { Uri.parse(it) }.getOrNull() }
        }
    }
}
