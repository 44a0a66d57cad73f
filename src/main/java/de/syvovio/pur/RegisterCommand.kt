/*
 * Opens the registration page from the application config in a Custom Tab. An authorized user is
 * logged out first, and the page opens only in the logout callback, so registration starts without
 * an active session. Otherwise the page opens at once.
 */
package de.syvovio.pur

import android.content.Context
import android.net.Uri
import android.os.Bundle
import de.eldelio.ntv.appframe.AppFrameAccess
import de.eldelio.ntv.data.config.Rubric
import de.syvovio.pur.dpv.AuthStateManager
import de.syvovio.pur.dpv.DpvAuthRepository

class RegisterCommand : PurCommand() {
    override fun execute(caller: Context, parent: Rubric?, extras: Bundle?) {
        val appFrame = AppFrameAccess.from(caller)
        val authStateManager = AuthStateManager.getInstance(appFrame)
        val hasAuthentication = authStateManager.current.isAuthorized

        if (hasAuthentication) {
            val authRepository = DpvAuthRepository()
            authRepository.logout(caller) {
                // The URL is read inside the callback, at the moment logout reports back.
                val registerUrl = AppFrameAccess.from(caller).applicationConfig.registerUrl()
                openPurContentPage(caller, Uri.parse(registerUrl))
            }
        } else {
            val registerUrl = AppFrameAccess.from(caller).applicationConfig.registerUrl()
            openPurContentPage(caller, Uri.parse(registerUrl))
        }
    }
}
