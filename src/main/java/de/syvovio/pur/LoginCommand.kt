/*
 * Starts the authorization flow on a DpvAuthAwareActivity caller. If the user is already
 * authorized, it logs out first and starts the flow only in the logout callback, so the new login
 * replaces the current session. Callers of other types get no flow.
 */
package de.syvovio.pur

import android.content.Context
import android.os.Bundle
import de.eldelio.ntv.appframe.AppFrameAccess
import de.eldelio.ntv.data.config.Rubric
import de.syvovio.pur.dpv.AuthStateManager
import de.syvovio.pur.dpv.DpvAuthAwareActivity
import de.syvovio.pur.dpv.DpvAuthRepository

class LoginCommand : PurCommand() {
    override fun execute(caller: Context, parent: Rubric?, extras: Bundle?) {
        val appCtx = AppFrameAccess.from(caller)
        val authStateManager = AuthStateManager.getInstance(appCtx)
        val hasAuthentication = authStateManager.current.isAuthorized

        if (hasAuthentication) {
            val authRepository = DpvAuthRepository()
            // Starting the flow inside the callback ties it to the point where logout reports
            // back, not to the moment the call is made.
            authRepository.logout(caller) {
                if (caller is DpvAuthAwareActivity)
                    caller.startAuthorizationFlow()
            }
        } else {
            if (caller is DpvAuthAwareActivity)
                caller.startAuthorizationFlow()
        }
    }
}
