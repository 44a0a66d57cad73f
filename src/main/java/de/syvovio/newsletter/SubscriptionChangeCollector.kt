/*
 * Turns each subscription change notification into an info popup confirming the new state or
 * reporting a failure. Each non-null (subscription, success) pair replaces the popup stored in the
 * fragment's latestInfoPopup inside getAndUpdate. The previous popup is dismissed first, and the
 * new one is shown and stored. When a popup reports a result, it clears the shared reference only
 * if that reference still points to itself, so a newer popup is not forgotten.
 */
package de.syvovio.newsletter

import android.view.View
import app.ui.binding.LoginPopupBinding
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.appframe.InfoPopup
import de.eldelio.ntv.view.InfoPopupTextFactory
import de.eldelio.ntv.view.InfoPopupTitle
import kotlinx.coroutines.flow.FlowCollector

class SubscriptionChangeCollector(
    private val fragment: NewsletterSubscriptionsFragment,private val loginPopup: LoginPopupBinding): FlowCollector<Pair<NewsletterSubscription,Boolean>?> {
    override suspend fun emit(value: Pair<NewsletterSubscription, Boolean>?) {
        // Null notifications are ignored and leave the current popup untouched.
        value?.let { (subscription, success) ->
            fragment.latestInfoPopup.getAndUpdate { infoPopup ->
                showSubscriptionPopup(
                    success,
                    loginPopup,
                    subscription,
                    fragment,
                    infoPopup
                )
            }
        }
    }

    companion object {
        @JvmStatic
        fun showSubscriptionPopup(

            success: Boolean,
            loginPopup: LoginPopupBinding,
            subscription: NewsletterSubscription,
            fragment: NewsletterSubscriptionsFragment,
            infoPopup: InfoPopup?
        ): InfoPopup? {
            // Closing the old popup first keeps at most one popup from this method visible at a
            // time.
            infoPopup?.dismiss(InfoPopup.Result.CLOSED_PROGRAMMATICALLY)
            val builder: InfoPopup.Builder
            if (success) {
                // Remove any previous error handler
                loginPopup.infoPopupBinding.buttonPrimary.setOnClickListener(null)
                loginPopup.infoPopupBinding.buttonPrimary.visibility = View.GONE
                val title: InfoPopupTitle = if (subscription.isSubscribed)
                    InfoPopupTitle(R.string.newsletter_subscribed_title)
                else
                    InfoPopupTitle(R.string.newsletter_unsubscribed_title)
                // The subscription's name is inserted into the subscribed or unsubscribed
                // template, matching the title chosen above.
                val text = InfoPopupTextFactory.create(
                    fragment.getString(
                        if (subscription.isSubscribed)
                            R.string.newsletter_subscribed_template
                        else
                            R.string.newsletter_unsubscribed_template,
                        subscription.name
                    )
                )
                builder = InfoPopup.Builder(title, text)
                builder.setIcon(R.drawable.check_circle_outline)
            } else {
                // On failure the primary button offers a feedback mail to support.
                loginPopup.infoPopupBinding.buttonPrimary.setOnClickListener { view: View ->
                    fragment.launchSendFeedbackMail(
                        view
                    )
                }
                loginPopup.infoPopupBinding.buttonPrimary.visibility = View.VISIBLE
                builder = InfoPopup.Builder(
                    R.string.error_backend_title,
                    R.string.error_backend_action_copy
                )
                builder.setIcon(R.drawable.icon_alert)
            }
            // The compare-and-set clears the reference only while it still holds this popup. A
            // popup that is closed after being replaced therefore leaves its successor in place.
            // The shown popup is returned so getAndUpdate stores it.
            return builder.setOnResult { thisPopup: InfoPopup, _: InfoPopup.Result ->

                fragment.latestInfoPopup.compareAndSet(
                    thisPopup,
                    null
                )
            }
                .show(loginPopup.infoPopupBinding.root)
        }
    }
}
