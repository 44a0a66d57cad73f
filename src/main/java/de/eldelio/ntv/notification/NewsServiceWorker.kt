/*
 * Runs one background push job, picked by the action string in its input data, on the subscription
 * manager that the application's push transport provides. Init sets the service up and then syncs
 * servers, plain updates only sync, and subscribe or unsubscribe change one channel. Delivery
 * actions parse a JSON payload and pass it on. Any exception asks WorkManager for a retry.
 */
package de.eldelio.ntv.notification

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import de.eldelio.ntv.appframe.AppLocator
import de.eldelio.ntv.data.content.PushedArticle
import de.eldelio.ntv.util.JSONUtil
import logging.Logger
import org.json.JSONObject

/**
 * Runs the push work that PushSubscriptionManager enqueues: setting up the push transport,
 * syncing the registration and the channel subscriptions with the backend, and delivering
 * received (or, in debug builds, locally sent) push messages.
 */
class NewsServiceWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    private companion object {
        private val TAG = NewsServiceWorker::class.java.simpleName
    }

    override fun doWork(): Result {
        val manager = AppLocator.getNtvApplication(applicationContext).pushTransport?.service
        // With no transport the job reports success, so WorkManager drops it instead of retrying
        // work that cannot run.
        if (manager == null) {
            Logger.warn(TAG, "no push transport, dropping work ${inputData.keyValueMap}")
            return Result.success()
        }
        val action = inputData.getString(PushSubscriptionManager.WORK_PARAM_ACTION)
        return try {
            when (action) {
                PushSubscriptionManager.ACTION_INIT -> {
                    manager.setupNewsService()
                    manager.updateServers()
                }
                PushSubscriptionManager.ACTION_UPDATE,
                PushSubscriptionManager.ACTION_REBOOTED,
                PushSubscriptionManager.ACTION_PACKAGE_REPLACED -> manager.updateServers()
                PushSubscriptionManager.ACTION_SUBSCRIBE,
                PushSubscriptionManager.ACTION_UNSUBSCRIBE -> {
                    val channel = inputData.getString(PushSubscriptionManager.WORK_PARAM_CHANNEL)
                    val state = if (action == PushSubscriptionManager.ACTION_SUBSCRIBE)
                        SubscriptionState.SUBSCRIBE else SubscriptionState.UNSUBSCRIBE
                    // A job without a channel falls back to a full server sync instead of changing
                    // one subscription.
                    if (channel != null) {
                        manager.changeSubscription(channel, state)
                    } else {
                        manager.updateServers()
                    }
                }
                // A missing payload skips delivery but still counts as success, while malformed
                // JSON throws and leads to a retry.
                PushSubscriptionManager.ACTION_DELIVER -> inputData.getString(PushSubscriptionManager.WORK_PARAM_MESSAGE_DATA)
                        ?.let { manager.deliver(JSONObject(it)) }
                PushSubscriptionManager.ACTION_DELIVER_DEBUG -> inputData.getString(PushSubscriptionManager.WORK_PARAM_ARTICLE)
                        ?.let { NotificationBridge.showLegacyNotification(PushMessage(JSONUtil.readObject(JSONObject(it)) as PushedArticle), false) }
                else -> Logger.warn(TAG, "unknown push work action $action")
            }
            // Unknown actions are only logged and are still reported as success.
            Result.success()
        } catch (ex: Exception) {
            // Parse errors and a failed PushedArticle cast also land here, so WorkManager
            // schedules the job again.
            Logger.error(TAG, "push work $action failed", ex)
            Result.retry()
        }
    }
}
