/*
 * Base activity that runs a browser login through AppAuth and keeps the user's data current.
 * startAuthorizationFlow hands off to the repository and sets the shared isInLogin flag in the
 * AuthStateManager singleton. The result comes back through authorizationFlowLauncher and is
 * stored in the state manager. A successful response is exchanged for a token, and the user
 * profile is then reloaded. Failure, logout and profile reloads refresh billingViewModel, and
 * subclasses can override each callback.
 */
package de.syvovio.pur.dpv

import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.activity.viewModels
import de.eldelio.ntv.appframe.AppFrameAccess
import de.eldelio.ntv.billing.BillingViewModel
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse

open class DpvAuthAwareActivity : AppCompatActivity() {

    private val dpvAuthRepository by lazy { DpvAuthRepository() }
    val stateManager: AuthStateManager by lazy {
        AuthStateManager.getInstance(AppFrameAccess.get(this))
    }
    protected val billingViewModel: BillingViewModel by viewModels()

    protected val isInLogin: Boolean
        get() = stateManager.isInLogin

    /**
     * Registered while the activity is being constructed, since AndroidX requires registration
     * before the activity is started. Results without a data intent are dropped, so no callback
     * runs for them.
     */
    val authorizationFlowLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            result.data?.let {
                runOnUiThread { onAuthorizationResponse(it) }
            }
        }


    open fun onAuthorizationComplete() {
        Log.d("DPV ePermission", "Login successful")
        runOnUiThread {
            updateUserData()
            Toast.makeText(
                this,
                "Anmeldung erfolgreich",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Clears the login flag so isInLogin no longer reports a login in progress, then refreshes
     * billing on the UI thread.
     */
    open fun onAuthorizationFailed(error: Throwable?) {
        stateManager.isInLogin = false
        Log.d("DPV ePermission", "Login failed", error)

        runOnUiThread {
            billingViewModel.refresh()
            Toast.makeText(
                this,
                "Anmeldung fehlgeschlagen",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    open fun onAuthorizationResponse(response: Intent) {
        val authorizationResponse = AuthorizationResponse.fromIntent(response)
        val authorizationException = AuthorizationException.fromIntent(response)
        // Both the response and the exception are recorded before branching, so the stored state
        // reflects either outcome.
        stateManager.updateAfterAuthorization(authorizationResponse, authorizationException)

        // If authorization was successful, exchange the code for a token
        if (authorizationResponse != null) {
            // Code exchange
            DpvAuthRepository().requestAuthorizationToken(this, this::onAuthorizationComplete,
                { onAuthorizationFailed(it) }
            )
        } else {
            onAuthorizationFailed(authorizationException)
        }

    }

    open fun onLoggedOut() {
        Log.d("DPV ePermission", "Logged out")

        runOnUiThread {
            billingViewModel.refresh()
            Toast.makeText(
                this,
                "Sie wurden abgemeldet",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    open fun onAuthorizationFlowStarted() {
    }


    override fun onPostResume() {
        super.onPostResume()
        // Example: with an expiry 600000 ms ago, 600000 ≥ 300000, so the data reloads. With an
        // expiry 100000 ms ago, or one still in the future, nothing happens.
        if (stateManager.current.isAuthorized) {
            // Reload the user data when no expiry is known or it lies more than five minutes back
            val expiry = stateManager.current.accessTokenExpirationTime
            if (expiry == null || expiry <= System.currentTimeMillis() - (300 * 1000)) {
                updateUserData()
            }
        }
    }

    fun startAuthorizationFlow() {
        dpvAuthRepository.startAuthorizationFlow(this)
        // The flag is set only after the repository call has returned.
        stateManager.isInLogin = true
    }

    fun updateUserData() {
        // Does nothing when not authorized.
        if (stateManager.current.isAuthorized) {
            // The first callback ends the login and refreshes billing. The second starts a new
            // login flow.
            dpvAuthRepository.updateUserProfile(this, {
                stateManager.isInLogin = false
                billingViewModel.refresh()
            }, {
                stateManager.isInLogin = false
                startAuthorizationFlow()
            })
        }
    }

}
