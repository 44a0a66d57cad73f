/*
 * Warns the user when more than one subscription counts as active, naming one platform-specific
 * subscription in the message. showIfNeeded filters the list, picks the first platform-specific
 * active subscription, and shows the popup only when one exists and at least two are active. The
 * close and secondary buttons just dismiss it. The primary button dismisses it and then runs
 * onConfirm.
 */
package de.syvovio.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cf.RefreshAction
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.billing.PurchaseState
import de.eldelio.ntv.billing.SubscriptionInfo
import de.eldelio.ntv.billing.SubscriptionInfoUtils
import app.ui.binding.MultipleSubscriptionsPopupBinding

class MultipleSubscriptionsPopup(
    private val container: ViewGroup,
    private val nSubscriptions: Int,
    private val loser: SubscriptionInfo,
    private val onConfirm: RefreshAction,
) {
    private val context = container.context
    private val confirmListener = View.OnClickListener {
        hide(true)
    }
    private val closeListener = View.OnClickListener {
        hide(false)
    }
    private var binding: MultipleSubscriptionsPopupBinding? = null

    fun hide(confirmed: Boolean) {
        binding?.let {
            container.removeView(it.root)
        }
        if (confirmed) {
            onConfirm.invoke()
        }
    }

    fun show() {
        val b = MultipleSubscriptionsPopupBinding.inflate(LayoutInflater.from(context))
        // The title is formatted with the active count, for example 2.
        b.title.text = context.getString(R.string.multiple_subscriptions_title, nSubscriptions)
        b.message.text = context.getString(R.string.multiple_subscriptions_message, loser.displayName)
        container.addView(b.root)
        b.buttonClose.setOnClickListener(closeListener)
        b.buttonSecondary.setOnClickListener(closeListener)
        b.buttonPrimary.setOnClickListener(confirmListener)
        this.binding = b
    }

    companion object {

        private fun getActiveSubscriptions(subscriptionInfos: List<SubscriptionInfo>): List<SubscriptionInfo> {
            return subscriptionInfos.filter {
                // PAUSED always counts as active and CANCELED never does. Any other state is
                // decided by SubscriptionInfoUtils.isActive.
                when (it.state) {
                    PurchaseState.PAUSED -> true
                    PurchaseState.CANCELED -> false
                    else -> SubscriptionInfoUtils.isActive(it)
                }
            }
        }

        @JvmStatic
        fun showIfNeeded(container: ViewGroup, subscriptionInfos: List<SubscriptionInfo>, onConfirm: RefreshAction) {
            val activeSubscriptions = getActiveSubscriptions(subscriptionInfos)
            // The first matching subscription in list order is named, even if several are
            // platform-specific.
            val loser: SubscriptionInfo? = activeSubscriptions.firstOrNull { it.product.isPlatformSpecific }
            // For example, a paused platform-specific subscription plus a canceled one gives one
            // active subscription, so no popup is shown. Two paused subscriptions, one of them
            // platform-specific, would show it with a count of 2.
            if (loser != null && activeSubscriptions.size >= 2) {
                MultipleSubscriptionsPopup(container, activeSubscriptions.size, loser, onConfirm).show()
            }
        }
    }
}
