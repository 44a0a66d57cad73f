/*
 * Lists the user's active and paused subscriptions and offers cancel, payment-update and upgrade
 * actions for each one. Once the view exists, the fragment observes the subscription list from
 * billingViewModel and asks it to refresh, and it refreshes again on every resume. Each emitted
 * list clears the container and inflates one row per qualifying subscription. Platform-specific
 * subscription types send cancel and payment actions to configured URLs through an ACTION_VIEW
 * intent, while other types run commands through ArticleNavigator. If PUR diagnostics are enabled
 * in the config, an options menu item opens a popup with billing diagnostic text.
 */
package de.eldelio.ntv.main.staticcontent

import pixel.RubricPixelEvent
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.format.DateFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.view.isVisible
import app.articlehtml.FeedUtils
import app.ui.binding.ActiveSubscriptionItemBinding
import app.ui.binding.ManageSubscriptionsFragmentBinding
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.appframe.AppFrameAccess
import de.eldelio.ntv.appframe.ArticleNavigator
import de.eldelio.ntv.appframe.NtvBaseActivity
import de.eldelio.ntv.billing.Billing
import de.eldelio.ntv.billing.PurchaseState
import de.eldelio.ntv.billing.SubscriptionInfo
import de.eldelio.ntv.billing.SubscriptionInfoUtils
import de.eldelio.ntv.billing.SubscriptionType
import de.eldelio.ntv.data.config.MenuItemType
import de.eldelio.ntv.data.config.Rubric
import de.eldelio.ntv.main.RubricFragment
import de.eldelio.ntv.tracking.PixelBroker
import de.syvovio.pur.CancelSubscriptionCommand
import de.syvovio.pur.ManageSubscriptionPaymentCommand
import actionbar.ActionBarTitles
import popup.PopupInfoBinding

class SubscriptionFragment : RubricFragment() {
    /**
     * Assigned in onCreateView; the observer and row code read it afterwards, and reading it
     * before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ManageSubscriptionsFragmentBinding

    /**
     * Looked up by the NOADS menu type and may be null, in which case onCreateView skips tracking
     * and the action bar title.
     */
    override fun getRubric(): Rubric? = AppFrameAccess.of(this).rubricProvider.findRubric(MenuItemType.NOADS, null)

    override fun onResume() {
        super.onResume()
        // Adds a refresh on each resume to the one in onViewCreated, so state changed in a browser
        // or store page shows once the user returns.
        billingViewModel.refresh()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The diagnostics menu is only inflated when enabled, and onOptionsItemSelected handles
        // its single item.
        if (AppFrameAccess.of(this).applicationConfig.isPurDiagnosticsEnabled()) {
            inflater.inflate(R.menu.pur, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ManageSubscriptionsFragmentBinding.inflate(inflater, container, false)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
        // Copies the property into a local so the null check smart-casts for the calls below.
        val rubric = rubric
        if (rubric != null) {
            PixelBroker.track(RubricPixelEvent(rubric, arguments), AppFrameAccess.pixelContext(this))
            ActionBarTitles.setTitle(FeedUtils.format(rubric.name), requireActivity())
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(billingViewModel) {
            // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and never
            // reach a binding from an old view.
            subscriptionInfos().observe(viewLifecycleOwner) { applySubscriptionInfos(it) }
            refresh()
        }
    }

    private fun applySubscriptionInfos(subscriptionInfos: List<SubscriptionInfo>) {
        val activeSubscriptions = subscriptionInfos
            .filter { SubscriptionInfoUtils.isActive(it) || it.purchaseState == PurchaseState.PAUSED }

        // Clears earlier rows first, so repeated emissions replace the list instead of appending
        // duplicates.
        binding.containerActiveSubscriptions.removeAllViews()
        if (activeSubscriptions.isNotEmpty()) showActiveSubscriptions(binding.containerActiveSubscriptions, activeSubscriptions)
    }

    @SuppressLint("SetTextI18n")
    private fun showActiveSubscriptions(container: ViewGroup, active: List<SubscriptionInfo>) {
        // only subscriptions that have not ended count towards the multiple-subscriptions warning
        val displayActive = active.filter { it.purchaseState?.isEnded()?.not() ?: true }
        // The warning counts only rows whose state has not ended, and a null state counts as not
        // ended; for example, CANCELED plus PAUSED gives a count of 1 and hides the warning, while
        // PAUSED plus IN_GRACE gives 2 and shows it.
        binding.warningMultipleSubscriptions.isVisible = displayActive.size > 1

        // The loop covers every row in the filtered list, including ended ones that the warning
        // count skipped.
        active.forEach { subscription ->
            val item = ActiveSubscriptionItemBinding.inflate(LayoutInflater.from(requireContext()), container, true)

            // Suffix appended to the price line; any other state, including null, adds nothing.
            val status = when (subscription.purchaseState) {
                PurchaseState.CANCELED -> getString(R.string.noads_subscription_add_canceled)
                PurchaseState.REFUNDED -> getString(R.string.noads_subscription_add_refunded)
                PurchaseState.PAUSED -> getString(R.string.noads_subscription_add_paused)
                PurchaseState.IN_GRACE -> getString(R.string.noads_subscription_add_in_grace)
                else -> ""
            }

            // Only IAP_YEARLY uses the yearly format; every other type, null included, is
            // formatted as monthly with the price.
            val info = getString(
                if (subscription.subscriptionType == SubscriptionType.IAP_YEARLY) R.string.noads_format_subscription_yearly else R.string.noads_format_subscription_monthly,
                subscription.price
            )

            // A canceled subscription with a known date shows the locale-formatted cancel date
            // instead of the price line; without a date it falls through and shows the price plus
            // the canceled suffix.
            if (subscription.purchaseState == PurchaseState.CANCELED && subscription.canceledDate != null) {
                item.subscriptionInfo.isVisible = false
                item.subscriptionCanceledInfo.isVisible = true
                item.subscriptionCanceledInfo.text = getString(
                    R.string.noads_subscription_format_canceled_detail,
                    DateFormat.getDateFormat(requireContext()).format(subscription.canceledDate!!)
                )
            } else {
                item.subscriptionCanceledInfo.isVisible = false
                item.subscriptionInfo.isVisible = true
                // The two parts are joined with one space, and a blank status leaves just the
                // price text.
                item.subscriptionInfo.text = if (status.isNotBlank()) "$info $status" else info
            }

            item.subscriptionTitle.text = subscriptionTitle(subscription.subscriptionType)
            item.buttonUpdatePaymentInfo.setOnClickListener { manageSubscriptionPayment(subscription) }

            // The button is shown only when Billing offers upgrade options, but the click opens a
            // general upgrade page without passing those options.
            val alternatives = Billing.instance.upgradeOptions(subscription)
            if (alternatives.isNotEmpty()) {
                item.buttonUpgradeProduct.isVisible = true
                item.buttonUpgradeProduct.setOnClickListener { upgradeSubscription(requireContext()) }

            } else {
                item.buttonUpgradeProduct.isVisible = false
            }
            item.buttonCancelSubscription.setOnClickListener { cancelSubscription(subscription) }
            // Uses the same isPlatformSpecific check that cancelSubscription uses to choose
            // between the external URL and the in-app command.
            item.buttonCancelSubscription.text = if (subscription.subscriptionType.isPlatformSpecific()) {
                "Abo kündigen"
            } else {
                "Abo-Kündigung beantragen"
            }
        }
    }

    /**
     * Known types map to string resources, other types fall back to their enum name, and null
     * gives the literal text "null".
     */
    private fun subscriptionTitle(type: SubscriptionType?): CharSequence = when (type) {
        SubscriptionType.IAP_MONTHLY, SubscriptionType.IAP_YEARLY -> getString(R.string.subscription_info_title_iap)
        SubscriptionType.DPV_MONTHLY -> getString(R.string.subscription_info_title_cross_platform)
        SubscriptionType.DPV_MONTHLY_COMBO -> getString(R.string.subscription_info_title_cross_platform_combo)
        else -> type?.name ?: "null"
    }

    /**
     * Used only for the multiple-subscriptions count; PAUSED and IN_GRACE are not treated as
     * ended.
     */
    private fun PurchaseState.isEnded(): Boolean = when (this) {
        PurchaseState.CANCELED, PurchaseState.REFUNDED, PurchaseState.EXPIRED -> true
        else -> false
    }

    private fun showInfoPopup() {
        val binding = PopupInfoBinding.inflate(layoutInflater)

        binding.infoText.text = Billing.instance.diagnosticInfo()

        // The popup is focusable, and the y offset of one action bar height moves it down from the
        // screen center; tapping dismissArea closes it.
        val popup = PopupWindow(binding.root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.contentView = binding.root
        popup.showAtLocation(view, Gravity.CENTER, 0, resources.getDimensionPixelSize(R.dimen.actionbarHeight))

        binding.dismissArea.setOnClickListener { popup.dismiss() }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_pur_diag) {
            showInfoPopup()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Refresh requests from the frame reach onMaybeForceRefresh, which does nothing here; fresh
     * data comes from the refreshes in onViewCreated and onResume.
     */
    override val isRefreshable: Boolean
        get() = true

    override fun onMaybeForceRefresh(force: Boolean, resetTab: Boolean) {
        // NOOP
    }

    override fun onDestroy() {
        super.onDestroy()

        (activity as? NtvBaseActivity)?.takeIf { !it.isFinishing }?.validateConsent()
    }

    companion object {
        /**
         * These private extensions on SubscriptionFragment are called from the row click
         * listeners, and each reads config, context and rubric from the receiver.
         */
        private fun SubscriptionFragment.cancelSubscription(subscription: SubscriptionInfo) = when {
            subscription.subscriptionType.isPlatformSpecific() -> {
                val cancelSubscriptionURL = AppFrameAccess.of(this).applicationConfig.cancelSubscriptionUrl()
                startActivity(Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(cancelSubscriptionURL) })
            }
            else -> ArticleNavigator.runCommand(requireContext(), CancelSubscriptionCommand(), rubric)
        }

        private fun SubscriptionFragment.upgradeSubscription(context: Context) {
            // Throws if the provider has no PURE rubric; the page title is set on the clone()
            // result, and the bundle flags mark the page as a sub-navigation level in upgrade
            // mode.
            AppFrameAccess.of(this).rubricProvider.findRubric(MenuItemType.PURE, null)!!
                .clone()
                .apply { pageTitle = "Abo upgraden" }
                .let { ArticleNavigator.openRubric(context, it, rubric, Bundle().apply {
                    putBoolean("Bundle.IS_SUB_NAV_LEVEL", true)
                    putBoolean("ntv.PurFragment.UPGRADE_SUBSCRIPTIONS", true)
                }) }
        }

        /**
         * Follows the same split as cancelSubscription: platform-specific types open the
         * payment-update URL, and other types run the payment command.
         */
        private fun SubscriptionFragment.manageSubscriptionPayment(subscription: SubscriptionInfo) = when {
            subscription.subscriptionType.isPlatformSpecific() -> {
                val updatePaymentInfoURL = AppFrameAccess.of(this).applicationConfig.updatePaymentInfoUrl()
                startActivity(Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(updatePaymentInfoURL) })
            }
            else -> ArticleNavigator.runCommand(requireContext(), ManageSubscriptionPaymentCommand(), rubric)
        }


    }
}
