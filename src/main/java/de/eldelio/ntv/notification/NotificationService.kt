/*
 * Handles each delivered intent on the IntentService worker thread by only logging its action at
 * error level.
 */
package de.eldelio.ntv.notification

import android.app.IntentService
import android.content.Intent
import logging.Logger
import ke.LogTags

class NotificationService : IntentService(NotificationService::class.simpleName) {

    override fun onHandleIntent (intent: Intent?) {
        Logger.e (LogTags.tagFor (this), "Got intent: " + intent?.action)
    }
}
