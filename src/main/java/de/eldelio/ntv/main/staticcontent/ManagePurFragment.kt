/*
 * Shows the user's running ad-free subscriptions and lets them manage, cancel or upgrade each one.
 * onViewCreated observes billingViewModel.subscriptionInfos for the view's lifetime and asks for a
 * refresh, and onResume refreshes again. Each emission rebuilds the list in renderSubscriptions.
 * Every row's buttons call companion handlers. These either open a configured URL through
 * ACTION_VIEW when the type is platform-specific, or else pass a command to CommandDispatcher. A
 * diagnostics menu entry, which opens a popup with the Billing report, exists only when the
 * application config enables it.
 */
package de.eldelio.ntv.main.staticcontent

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

import util.TextUtils

import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.appframe.AppUtils
import de.eldelio.ntv.appframe.CommandDispatcher
import de.eldelio.ntv.appframe.NtvBaseActivity
import de.eldelio.ntv.billing.Billing
import de.eldelio.ntv.billing.PurchaseState
import de.eldelio.ntv.billing.SubscriptionInfo
import de.eldelio.ntv.billing.SubscriptionInfoUtils
import de.eldelio.ntv.billing.SubscriptionType
import de.eldelio.ntv.data.config.MenuItemType
import de.eldelio.ntv.data.config.Rubric
import de.eldelio.ntv.main.ContentFragment
import de.eldelio.ntv.tracking.PixelBroker
import de.syvovio.pur.CancelSubscriptionCommand
import de.syvovio.pur.ManageSubscriptionPaymentCommand

import databinding.ManagePurBinding
import databinding.SubscriptionItemBinding
import analytics.AnalyticsHelper
import diagbinding.DiagnosticsPopupBinding
import pageview.PurPageViewEvent

class ManagePurFragment : ContentFragment() {

    /**
     * Assigned in onCreateView, so reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ManagePurBinding

    /**
     * Looked up by the NOADS menu type each time it is read, and may be null; onCreateView then
     * skips page tracking.
     */
    override fun getRubric(): Rubric? = AppUtils.getNtvApplication(this).rubricProvider.findRubric(MenuItemType.NOADS, null)

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The diagnostics item, and with it the path into showDiagnosticsPopup, exists only when
        // this flag is on.
        if (AppUtils.getNtvApplication(this).applicationConfig.isPurDiagnosticsEnabled) {
            inflater.inflate(R.menu.pur, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        binding = ManagePurBinding.inflate(inflater, container, false)

        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true)

        val rubric = rubric
        if (rubric != null) {
            PixelBroker.track(PurPageViewEvent(rubric, arguments), AppUtils.getTrackingContext(this))
            AnalyticsHelper.trackScreen(TextUtils.normalize(rubric.name), requireActivity())
        }

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        val activity = activity
        // Consent is checked again when leaving this screen, but not while the host activity is
        // finishing.
        if (activity is NtvBaseActivity && !activity.isFinishing) {
            activity.validateConsent()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the diagnostics item is handled here; all other items go to the superclass.
        return if (item.itemId == R.id.menu_pur_diag) {
            showDiagnosticsPopup()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bm = billingViewModel
        // The observer is tied to viewLifecycleOwner, so it stops before the view binding goes
        // away; refresh() then asks for fresh data, which reaches renderSubscriptions.
        bm.subscriptionInfos.observe(viewLifecycleOwner) { subscriptions -> renderSubscriptions(subscriptions) }
        bm.refresh()
    }

    private fun renderSubscriptions(subscriptionInfos: List<SubscriptionInfo>) {
        // Paused subscriptions are kept even if isActive rejects them.
        val activeSubscriptions = subscriptionInfos.filter { SubscriptionInfoUtils.isActive(it) || it.purchaseState == PurchaseState.PAUSED }

        // Every emission redraws from scratch, so old rows are removed first; resetting the hint
        // keeps it hidden when the list is empty.
        binding.containerActiveSubscriptions.removeAllViews()
        binding.multipleSubscriptionsHint.visibility = View.GONE

        if (!activeSubscriptions.isEmpty()) {
            addActiveSubscriptionViews(binding.containerActiveSubscriptions, activeSubscriptions)
        }
    }

    /**
     * The hint counts only entries whose state is not CANCELED, REFUNDED or EXPIRED, and a null
     * state counts as running. For example, one PAUSED entry plus one CANCELED entry gives a count
     * of 1, so the hint stays hidden; two PAUSED entries give 2 and show it.
     */
    private fun addActiveSubscriptionViews(container: ViewGroup, activeSubscriptions: List<SubscriptionInfo>) {
        // Shown only when more than one subscription is still running
        binding.multipleSubscriptionsHint.visibility = if (activeSubscriptions
                .filter { (it.purchaseState?.let { state -> isInactive(state) } ?: false) != true }
                .size > 1
        ) View.VISIBLE else View.GONE

        activeSubscriptions.forEach { info ->
            val binding = SubscriptionItemBinding.inflate(LayoutInflater.from(requireContext()), container, true)
            var extraText = ""
            // Only these four states add a suffix; every other state leaves it blank, so the
            // status line shows just the price text.
            when (info.purchaseState) {
                PurchaseState.CANCELED -> extraText = getString(R.string.noads_subscription_add_canceled)
                PurchaseState.PAUSED -> extraText = getString(R.string.noads_subscription_add_paused)
                PurchaseState.REFUNDED -> extraText = getString(R.string.noads_subscription_add_refunded)
                PurchaseState.IN_GRACE -> extraText = getString(R.string.noads_subscription_add_in_grace)
                else -> {}
            }
            // Only IAP_YEARLY uses the yearly format; every other type, including null, gets the
            // monthly one.
            val resId = if ((info.subscriptionType === SubscriptionType.IAP_YEARLY)) R.string.noads_format_subscription_yearly else R.string.noads_format_subscription_monthly
            val format = getString(resId, info.price)
            // A canceled subscription with an expiry date swaps the price line for a
            // locale-formatted end date. A canceled one without a date falls to the else branch
            // and shows the price plus the canceled suffix.
            if (info.purchaseState === PurchaseState.CANCELED && info.expiryDate != null) {
                binding.statusText.visibility = View.GONE
                binding.canceledDetailText.visibility = View.VISIBLE
                val date = DateFormat.getDateFormat(requireContext()).format(info.expiryDate)
                binding.canceledDetailText.text = getString(R.string.noads_subscription_format_canceled_detail, date)
            } else {
                binding.canceledDetailText.visibility = View.GONE
                binding.statusText.visibility = View.VISIBLE
                // For example, a paused monthly entry reads as the monthly price text, a space,
                // then the paused suffix.
                binding.statusText.text = if (extraText.isNotBlank()) "$format $extraText" else format
            }
            binding.titleText.text = subscriptionTitle(info.subscriptionType)
            binding.managePaymentButton.setOnClickListener { v -> onManageClick(info, this, v) }
            // The upgrade button appears only when Billing offers at least one upgrade option for
            // this subscription.
            if (Billing.getUpgradeOptions(info).isNotEmpty()) {
                binding.upgradeButton.visibility = View.VISIBLE
                binding.upgradeButton.setOnClickListener { v -> onUpgradeClick(this, v) }
            } else {
                binding.upgradeButton.visibility = View.GONE
            }
            binding.cancelButton.setOnClickListener { v -> onCancelClick(info, this, v) }
            // The label follows the same isPlatformSpecific test that onCancelClick uses to choose
            // between the URL and the command.
            binding.cancelButton.text = if (info.subscriptionType.isPlatformSpecific) "Abo kündigen" else "Abo-Kündigung beantragen"
        }
    }

    /**
     * Both IAP types share one title. Unlisted types show their enum name, and a null type shows
     * the literal text null.
     */
    private fun subscriptionTitle(type: SubscriptionType?): CharSequence =
        when (type) {
            SubscriptionType.IAP_MONTHLY -> getString(R.string.subscription_info_title_iap)
            SubscriptionType.IAP_YEARLY -> getString(R.string.subscription_info_title_iap)
            SubscriptionType.DPV_MONTHLY -> getString(R.string.subscription_info_title_cross_platform)
            SubscriptionType.DPV_MONTHLY_COMBO -> getString(R.string.subscription_info_title_cross_platform_combo)
            else -> type?.name ?: "null"
        }

    /**
     * Used only to count running subscriptions for the multiple-subscriptions hint.
     */
    private fun isInactive(state: PurchaseState) =
        state == PurchaseState.CANCELED || state == PurchaseState.REFUNDED || state == PurchaseState.EXPIRED

    override fun onResume() {
        super.onResume()
        // Together with onViewCreated, this means the first display asks for two refreshes; later
        // resumes re-read the purchase state once.
        billingViewModel.refresh()
    }

    private fun showDiagnosticsPopup() {
        val popupBinding = DiagnosticsPopupBinding.inflate(layoutInflater)

        val billing = Billing.getDiagnosticsReport()
        popupBinding.diagnosticsText.text = billing

        // The focusable flag lets the popup take input; it is placed centered, shifted down by the
        // action bar height.
        val popup = PopupWindow(popupBinding.root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.contentView = popupBinding.root
        popup.showAtLocation(view, Gravity.CENTER, 0, resources.getDimensionPixelSize(R.dimen.actionbarHeight))
        popupBinding.closeButton.setOnClickListener { v: View -> dismissPopup(popup, v) }
    }

    companion object {
        /**
         * Handlers live in the companion object and get the fragment passed in. Platform-specific
         * subscriptions open the configured cancel URL; others dispatch CancelSubscriptionCommand
         * with the fragment's rubric.
         */
        private fun onCancelClick(info: SubscriptionInfo, fragment: ManagePurFragment, view: View) {

            if (info.subscriptionType.isPlatformSpecific) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(AppUtils.getNtvApplication(fragment).applicationConfig.cancelSubscriptionUrl)
                fragment.startActivity(intent)
            } else {
                CommandDispatcher.execute(fragment.requireContext(), CancelSubscriptionCommand(), fragment.rubric)
            }
        }

        /**
         * Same split as onCancelClick, but it uses the manage URL or
         * ManageSubscriptionPaymentCommand.
         */
        private fun onManageClick(info: SubscriptionInfo, fragment: ManagePurFragment, view: View) {

            if (info.subscriptionType.isPlatformSpecific) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(AppUtils.getNtvApplication(fragment).applicationConfig.manageSubscriptionUrl)
                fragment.startActivity(intent)
            } else {
                CommandDispatcher.execute(fragment.requireContext(), ManageSubscriptionPaymentCommand(), fragment.rubric)
            }
        }

        /**
         * Throws a NullPointerException if the provider has no PURE rubric. The title is set on
         * the clone() result, not on the provider's instance. The extras mark the page as a
         * sub-navigation level and turn on upgrade mode.
         */
        private fun onUpgradeClick(fragment: ManagePurFragment, view: View?) {
            val context = fragment.requireContext()
            val navItem = AppUtils.getNtvApplication(fragment).rubricProvider.findRubric(MenuItemType.PURE, null)
            val currentRubric = navItem!!.clone()
            currentRubric.setPageTitle("Abo upgraden")
            val parentRubric = fragment.rubric

            val extras = Bundle()
            extras.putBoolean("Bundle.IS_SUB_NAV_LEVEL", true)
            extras.putBoolean("ntv.PurFragment.UPGRADE_SUBSCRIPTIONS", true)
            CommandDispatcher.openRubric(context, currentRubric, parentRubric, extras)
        }

        /**
         * Bound to the popup's close button in showDiagnosticsPopup.
         */
        private fun dismissPopup(popup: PopupWindow, v: View) {
            popup.dismiss()
        }
    }
}
