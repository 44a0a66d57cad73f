/*
 * Shows the subscription offers as one row per available subscription, and starts a purchase when
 * a row's button is tapped. The billing view model's subscriptions() emits an (available, active)
 * pair, which onViewCreated observes and passes to showSubscriptions. showSubscriptions rebuilds
 * the rows, choosing each row's title, icon, benefits, price and button text by subscription type
 * and by whether this is a first purchase. Billing is refreshed when the view is created, on every
 * resume and on pull-to-refresh. A diagnostics popup is available from the menu when the app
 * configuration enables it.
 */
package de.eldelio.ntv.main.staticcontent

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.core.view.setMargins

import util.TextUtils

import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.appframe.NtvBaseActivity
import de.eldelio.ntv.appframe.getNtvApplication
import de.eldelio.ntv.appframe.requireNtvApplication
import de.eldelio.ntv.billing.Billing
import de.eldelio.ntv.billing.SubscriptionInfo
import de.eldelio.ntv.billing.SubscriptionType
import de.eldelio.ntv.data.config.MenuItemType
import de.eldelio.ntv.data.config.Rubric
import de.eldelio.ntv.main.ContentFragment
import de.eldelio.ntv.tracking.PixelBroker
import de.syvovio.pur.dpv.AuthStateManager
import de.syvovio.pur.dpv.UserInfo

import databinding.FragmentPurBinding
import databinding.ItemSubscriptionBinding
import drawables.DrawableLoader
import analytics.AnalyticsHelper
import diagbinding.DiagnosticsPopupBinding
import pageview.PurPageViewEvent
import util.hide
import util.setVisible

/**
 * Screen whose offers and texts depend on the billing view model and on the upgrade flag in its
 * arguments.
 */
class PurFragment : ContentFragment() {

    /**
     * Set in onCreateView, so reading it before then throws for an uninitialized lateinit
     * property.
     */
    private lateinit var binding: FragmentPurBinding

    override fun isRefreshable(): Boolean = true

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu holding the diagnostics item is only inflated when configuration enables it, so
        // that item cannot be chosen otherwise.
        if (requireNtvApplication(this).applicationConfig.isPurEnabled) {
            inflater.inflate(R.menu.pur, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPurBinding.inflate(inflater, container, false)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
        // When no rubric is found, both the page-view pixel and the analytics screen name are
        // skipped.
        getRubric()?.let {
            PixelBroker.trackPageView(PurPageViewEvent(it, arguments), getNtvApplication(this))
            AnalyticsHelper.setScreen(TextUtils.sanitize(it.name), requireActivity())
        }
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        (activity as? NtvBaseActivity)?.takeIf { !it.isFinishing }?.validateConsent()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.menu_pur_diag -> {
            showDiagnosticsPopup()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onRefresh(force: Boolean) {
        // Pull-to-refresh goes to Billing directly, while onResume and onViewCreated refresh
        // through the view model.
        Billing.refresh()
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on each resume lets the list catch up with purchases made outside the app.
        billingViewModel.refresh()
    }

    override fun onStart() {
        // When billing is not ready, the screen is left through the activity's back handling
        // before the fragment starts.
        if (!billingViewModel.isReady())
            activity?.onBackPressed()
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observed with the view lifecycle, so updates stop when the view is destroyed. Null lists
        // become empty, and an empty available list leaves the container empty.
        billingViewModel.subscriptions()
            .observe(viewLifecycleOwner) { (available, active) ->
                showSubscriptions(available.orEmpty(), active.orEmpty())
            }

        billingViewModel.refresh()
    }

    override fun getRubric(): Rubric? {
        // Null when the application or its rubric provider is missing.
        return getNtvApplication(this)?.rubricProvider?.findRubric(MenuItemType.NOADS, null)
    }

    private fun showSubscriptions(available: List<SubscriptionInfo>, active: List<SubscriptionInfo>) {
        // A missing arguments bundle or flag means the standard offers; the upgrade texts are
        // taken away for the upgrade pack.
        val upgradePack = arguments?.getBoolean("ntv.PurFragment.UPGRADE_SUBSCRIPTIONS", false) ?: false

        binding.upgradeHeadline.setVisible(upgradePack)
        binding.upgradeDescription.setVisible(upgradePack)
        binding.upgradeHint.setVisible(upgradePack)
        binding.upgradeFooter.setVisible(upgradePack)

        val container = binding.containerAvailableSubscriptions
        // Each emission rebuilds the rows from scratch, so repeated refreshes do not stack
        // duplicate rows.
        container.removeAllViews()

        // Only users without any active or known subscription get the first-purchase offers
        val isFirstTimePurchase: Boolean = active.isEmpty().takeIf {
                it
            }?.let {
                AuthStateManager.getInstance(requireNtvApplication(this)).userInfo.let { info ->
                    info == null || info.hasNoSubscriptions()
                }
            } ?: false

        for (subscriptionInfo in available) {
            // Attaching to the container right away gives the row the container's layout params,
            // which the margin step below relies on.
            val item = ItemSubscriptionBinding.inflate(LayoutInflater.from(requireContext()), container, true)
            // Only the two DPV types get an icon; all other types hide it.
            getSubscriptionIcon(subscriptionInfo.type, isFirstTimePurchase)?.let {
                item.icon.setVisible(false)
                item.icon.setImageDrawable(it)
            } ?: item.icon.hide()
            item.title.text = getSubscriptionTitle(subscriptionInfo.type)
            item.benefits.list = getBenefitLines(subscriptionInfo.type, isFirstTimePurchase)
            // The price is formatted into the yearly text only for IAP_YEARLY; all other types,
            // including null, use the monthly text.
            item.price.text = getString(
                when (subscriptionInfo.type) {
                    SubscriptionType.IAP_YEARLY -> R.string.noads_format_subscription_yearly
                    else -> R.string.noads_format_subscription_monthly
                },
                subscriptionInfo.price
            )
            item.button.also {
                it.text = getString(
                    when {
                        // Platform-specific types are checked first, so the upgrade label only
                        // appears on other types in the upgrade pack.
                        subscriptionInfo.type.isPlatformSpecific() -> R.string.subscription_action_iap_shop
                        upgradePack -> R.string.subscription_action_upgrade
                        else -> R.string.subscription_action_shop
                    }
                )

                it.setOnClickListener {
                    // The tracking pixel is sent before the purchase flow starts.
                    PixelBroker.send(
                        "subscription",
                        subscriptionInfo.type.getAnalyticsActionInterest(),
                        subscriptionInfo.type.getAnalyticsLabel(),
                        getNtvApplication(this)
                    )
                    billingViewModel.purchase(requireActivity(), subscriptionInfo.type)
                }
            }
            item.root.layoutParams?.let { params ->
                if (params is ViewGroup.MarginLayoutParams) {
                    // The outer margin is applied to all four sides, and only when the params
                    // support margins.
                    params.setMargins(
                        resources.getDimensionPixelSize(R.dimen.outer_margin)
                    )
                }
            }
        }
    }

    /**
     * IAP types always get the same list whatever the first-purchase flag; DPV types get the
     * first-purchase list when the flag is set; any other type gets no lines.
     */
    private fun getBenefitLines(type: SubscriptionType?, isFirstTimePurchase: Boolean): List<String> {
        return when (type) {
            SubscriptionType.IAP_MONTHLY,
            SubscriptionType.IAP_YEARLY ->
                requireContext().resources.getStringArray(R.array.pur_benefits_short_iap).toList()

            SubscriptionType.DPV_MONTHLY,
            SubscriptionType.DPV_MONTHLY_COMBO ->
                requireContext().resources.getStringArray(
                    when {
                        isFirstTimePurchase -> R.array.pur_benefits_short_1st_buy
                        else -> R.array.pur_benefits_short
                    }
                ).toList()

            else -> emptyList()
        }
    }

    /**
     * Promo artwork is shown for first purchases; types other than the two DPV ones return null,
     * which hides the icon.
     */
    private fun getSubscriptionIcon(type: SubscriptionType?, isFirstTimePurchase: Boolean): Drawable? = when (type) {
        SubscriptionType.DPV_MONTHLY -> DrawableLoader.getDrawable(
            requireContext(),
            when {
                isFirstTimePurchase -> R.drawable.pur_ntv_promo
                else -> R.drawable.pur_ntv
            }
        )
        SubscriptionType.DPV_MONTHLY_COMBO -> DrawableLoader.getDrawable(
            requireContext(),
            when {
                isFirstTimePurchase -> R.drawable.pur_combo_promo
                else -> R.drawable.pur_combo
            }
        )
        else -> null
    }

    private fun getSubscriptionTitle(type: SubscriptionType?): CharSequence = when (type) {
        SubscriptionType.IAP_YEARLY,
        SubscriptionType.IAP_MONTHLY ->
            getString(R.string.subscription_info_title_iap)

        SubscriptionType.DPV_MONTHLY ->
            getString(R.string.subscription_info_title_cross_platform)

        SubscriptionType.DPV_MONTHLY_COMBO ->
            getString(R.string.subscription_info_title_cross_platform_combo)

        else -> type?.name ?: "null"
    }

    /**
     * The user counts as having no subscriptions when the subscriptions list is empty.
     */
    private fun UserInfo.hasNoSubscriptions(): Boolean = subscriptions.isEmpty()

    private fun showDiagnosticsPopup() {
        DiagnosticsPopupBinding.inflate(layoutInflater).also {
            // The popup shows the current text from Billing.diagnostics() and does not update
            // while it is open.
            it.diagnosticsText.text = Billing.diagnostics()

            // Full width and only as tall as its content. The last argument makes the window
            // focusable, so it takes key input while shown.
            PopupWindow(
                it.root,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
            ).also { popup ->
                popup.contentView = it.root
                // Centred on the fragment's view and shifted down by the action bar height.
                popup.showAtLocation(
                    view,
                    Gravity.CENTER,
                    0,
                    resources.getDimensionPixelSize(R.dimen.actionbarHeight)
                )
                // The popup can be closed with this button.
                it.closeButton.setOnClickListener { popup.dismiss() }
            }
        }
    }

    companion object
}
