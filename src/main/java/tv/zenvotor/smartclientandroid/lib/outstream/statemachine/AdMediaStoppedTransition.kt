/*
 * Clears the delegate's ad-media-started flag once ad media stops.
 */
package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.MachineDsl

internal suspend fun MachineDsl.adMediaStoppedTransition() {
    pDslDelegate.adMediaStarted = false
}
