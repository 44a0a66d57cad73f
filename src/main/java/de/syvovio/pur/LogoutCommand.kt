/*
 * Logs the user out. Once logout calls back, it disconnects billing only when the caller is not a
 * DpvAuthAwareActivity, and leaves billing connected for such an activity.
 */
package de.syvovio.pur

import android.content.Context
import android.os.Bundle
import de.eldelio.ntv.billing.Billing
import de.eldelio.ntv.data.config.Rubric
import de.syvovio.pur.dpv.DpvAuthAwareActivity
import de.syvovio.pur.dpv.DpvAuthRepository

class LogoutCommand : PurCommand() {
    override fun execute(caller: Context, parent: Rubric?, extras: Bundle?) {
        val dpvAuthRepository = DpvAuthRepository()
        dpvAuthRepository.logout(caller) {
            if (caller !is DpvAuthAwareActivity)
                Billing.disconnect()
        }
    }
}
