/*
 * Sends an unauthorized user into the login flow. For an authorized user it asks a
 * DpvAuthAwareActivity caller to refresh the user data, and does nothing for other callers.
 */
package de.syvovio.pur

import android.content.Context
import android.os.Bundle
import de.eldelio.ntv.appframe.AppFrameAccess
import de.eldelio.ntv.data.config.Rubric
import de.syvovio.pur.dpv.AuthStateManager
import de.syvovio.pur.dpv.DpvAuthAwareActivity

class AutoSelectCommand : PurCommand() {
    override fun execute(caller: Context, parent: Rubric?, extras: Bundle?) {
        val appFrame = AppFrameAccess.from(caller)
        val authStateManager = AuthStateManager.getInstance(appFrame)
        val hasAuthentication = authStateManager.current.isAuthorized
        if (hasAuthentication) {
            if (caller is DpvAuthAwareActivity) {
                caller.updateUserData()
            }
        } else {
            // It hands on the same caller, parent and extras, so LoginCommand finds the
            // unauthorized state and starts the flow directly.
            LoginCommand().execute(caller, parent, extras)
        }
    }
}
