/*
 * Shows the subscriptions that can be bought as cards, one per available subscription, each with
 * an optional badge, a title, a benefits list, a price and a purchase button. After the view is
 * created, the fragment observes the billing view model's subscriptions pair of available and
 * active lists and rebuilds every card on each emission. The view model is refreshed on view
 * creation and on every resume. Benefit and badge variants switch to first-purchase versions when
 * nothing is active and the signed-in user is absent or has no subscriptions.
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
import androidx.appcompat.content.res.AppCompatResources
import actionbar.ActionBarTitles
import app.articlehtml.FeedUtils
import pixel.RubricPixelEvent
import app.ui.binding.PurBinding
import app.ui.binding.SubscriptionInfoBinding
import app.ui.popup.PopupInfoBinding
import app.util2.ViewUtils
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.appframe.AppLocator
import de.eldelio.ntv.appframe.NtvBaseActivity
import de.eldelio.ntv.billing.Billing
import de.eldelio.ntv.billing.SubscriptionInfo
import de.eldelio.ntv.billing.SubscriptionType
import de.eldelio.ntv.data.config.MenuItemType
import de.eldelio.ntv.data.config.Rubric
import de.eldelio.ntv.main.RubricFragment
import de.eldelio.ntv.tracking.PixelBroker
import de.syvovio.pur.dpv.AuthStateManager
import de.syvovio.pur.dpv.UserInfo

class SubscriptionFragment2 : RubricFragment() {
    private lateinit var binding: PurBinding

    companion object

    /**
     * Returns null when the application cannot be located, and then onCreateView neither tracks
     * the rubric nor sets the title.
     */
    override fun getRubric(): Rubric? =
        AppLocator.getApplication(this)?.rubricProvider?.findRubricInConfig(MenuItemType.NOADS, null)

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu holding the diagnostics item is inflated only when this flag is set, so
        // onOptionsItemSelected can only receive that item in that case.
        if (AppLocator.getAppFrame(this).applicationConfig.isPurEnabled) {
            inflater.inflate(R.menu.pur, menu)
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PurBinding.inflate(inflater, container, false)
        // Without this call the fragment's options menu callbacks would not run.
        setHasOptionsMenu(true)

        rubric?.let { rubric ->
            PixelBroker.track(RubricPixelEvent(rubric, arguments), AppLocator.getApplication(this))
            ActionBarTitles.setTitle(FeedUtils.formatTitle(rubric.name), requireActivity())
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A null half of the pair counts as empty: a null available list builds no cards, and a
        // null active list counts as no active subscription.
        billingViewModel.subscriptions.observe(viewLifecycleOwner) { pair ->
            showSubscriptions(pair.first ?: emptyList(), pair.second ?: emptyList())
        }
        billingViewModel.refresh()

    }

    override fun onMaybeForceRefresh(force: Boolean, resetTab: Boolean) {
        // A forced refresh goes straight to Billing rather than through the view model.
        Billing.refreshSubscriptions()
    }
    override fun onResume() {
        super.onResume()
        billingViewModel.refresh()
    }

    override fun onStart() {
        // The check runs before super.onStart, and the screen is left through a back press when no
        // purchase is possible.
        if (!billingViewModel.isPurchaseAvailable) {
            activity?.onBackPressed()
        }
        super.onStart()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if ( item.itemId == R.id.menu_pur_diag ) {
            showBillingInfoPopup()
            return true
        }
        return super.onOptionsItemSelected(item)
    }


    private fun showSubscriptions(availableSubscriptionInfos: List<SubscriptionInfo>, activeSubscriptionInfos: List<SubscriptionInfo>) {
        // A missing arguments bundle or a missing key both mean no upgrade, and an upgrade hides
        // the intro and benefit overview sections.
        val isUpgrade = arguments?.getBoolean("ntv.PurFragment.UPGRADE_SUBSCRIPTIONS", false) ?: false
        ViewUtils.setGone(binding.introTitle, isUpgrade)
        // The intro also hides when at most one offer exists: with 1 offer it is gone, and with 2
        // it shows unless this is an upgrade.
        ViewUtils.setGone(binding.subscriptionsIntro, isUpgrade || availableSubscriptionInfos.size <= 1)
        ViewUtils.setGone(binding.titleBenefitsOverview, isUpgrade)
        ViewUtils.setGone(binding.textBenefits, isUpgrade)

        val container: ViewGroup = binding.containerAvailableSubscriptions
        // The observer can fire several times, so old cards are removed first to keep them from
        // piling up.
        container.removeAllViews()

        // No resolved subscription? Show "benefits"!!
        val showBenefits = activeSubscriptionInfos.isEmpty() && AuthStateManager.getInstance(AppLocator.getAppFrame(this)).userInfo.let { user ->
            // No User, or no subscription
            user == null || hasNoSubscriptions(user)
        }

        // Each card is attached to the container as it is inflated, and this local binding shadows
        // the fragment's field inside the loop.
        availableSubscriptionInfos.forEach { info ->
            val binding = SubscriptionInfoBinding.inflate(LayoutInflater.from(requireContext()), container, true)

            // Only the two DPV types get a badge, and every other type has its graphics view
            // hidden.
            getBadge(info.type, showBenefits)?.let { badge ->
                ViewUtils.setGone(binding.graphics, false)
                binding.graphics.setImageDrawable(badge)
            } ?: ViewUtils.makeGone(binding.graphics)

            binding.title.text = getTitle2(info.type)
            binding.benefits.setList(getBenefits(info.type, showBenefits))
            // Only IAP_YEARLY uses the yearly format, and every other type, DPV included, formats
            // its price as monthly.
            binding.priceTag.text = getString(
                    if ( info.type == SubscriptionType.IAP_YEARLY ) R.string.noads_format_subscription_yearly
                    else R.string.noads_format_subscription_monthly, info.price)
            // A platform-specific type always gets the shop label, even during an upgrade, and the
            // upgrade label applies only to the other types.
            binding.subscriptionButton.text =
                            getString(
                                    if ( info.type.isPlatformSpecific ) R.string.subscription_action_iap_shop
                                    else if ( isUpgrade ) R.string.subscription_action_upgrade
                                    else R.string.subscription_action_shop)

            binding.subscriptionButton.setOnClickListener {
                // The interest event is tracked before the purchase flow starts for this card's
                // type.
                PixelBroker.trackEvent("subscription", info.type.analyticsActionInterest, info.type.analyticsLabel, AppLocator.getApplication(this))
                billingViewModel.purchase(requireActivity(), info.type)
            }

            (binding.root.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                // Margins apply only when the inflated card's layout params support them, and
                // otherwise the card keeps its default spacing.
                val margin = resources.getDimensionPixelSize(R.dimen.outer_margin)
                setMargins(margin, margin, margin, margin)
            }
        }

    }


    /**
     * The IAP types always get the short IAP list whatever the flag says, while the DPV types
     * switch to the first-buy list when the flag is true, and null or other types get no benefits.
     */
    private fun getBenefits(type: SubscriptionType?, firstTimePurchase: Boolean) = when (type) {
        null -> emptyList()
        SubscriptionType.IAP_YEARLY,
        SubscriptionType.IAP_MONTHLY -> {
            requireContext().resources.getStringArray(R.array.pur_benefits_short_iap).toList()
        }
        SubscriptionType.DPV_MONTHLY,
        SubscriptionType.DPV_MONTHLY_COMBO -> {
            // Non IAP
            requireContext().resources.getStringArray(if (firstTimePurchase) R.array.pur_benefits_short_1st_buy else R.array.pur_benefits_short).toList()
        }
        else -> emptyList()
    }

    /**
     * For each DPV type the promo drawable replaces the normal one when the flag is true.
     */
    private fun getBadge(type: SubscriptionType?, firstTimePurchase: Boolean): Drawable? {
        return when (type) {
            SubscriptionType.DPV_MONTHLY -> AppCompatResources.getDrawable(requireContext(), if (firstTimePurchase) R.drawable.pur_ntv_promo else R.drawable.pur_ntv)
            SubscriptionType.DPV_MONTHLY_COMBO -> AppCompatResources.getDrawable(requireContext(), if (firstTimePurchase) R.drawable.pur_combo_promo else R.drawable.pur_combo)
            else -> null
        }
    }

    /**
     * An unrecognised type falls back to its enum name, and a null type falls back to the text
     * "null".
     */
    private fun getTitle2(type: SubscriptionType?): CharSequence {
        return when (type) {
            SubscriptionType.IAP_YEARLY, SubscriptionType.IAP_MONTHLY -> getString(R.string.subscription_info_title_iap)
            SubscriptionType.DPV_MONTHLY -> getString(R.string.subscription_info_title_cross_platform)
            SubscriptionType.DPV_MONTHLY_COMBO -> getString(R.string.subscription_info_title_cross_platform_combo)
            else -> type?.name ?: "null"
        }
    }

    /**
     * A user counts as having no subscriptions when the user's subscription list is empty.
     */
    private fun hasNoSubscriptions(it: UserInfo): Boolean = it.subscriptions.isEmpty()


    override fun onDestroy() {
        super.onDestroy()
        // If we can, validate current consent
        (activity as? NtvBaseActivity)?.apply {
            // Consent is checked only when the host is an NtvBaseActivity that is not finishing.
            if (!isFinishing) {
                validateConsent()
            }
        }
    }

    private fun showBillingInfoPopup() {
        val popupBinding = PopupInfoBinding.inflate(layoutInflater)
        // The popup body is the text returned by Billing.diagnostics().
        popupBinding.messageText.text = Billing.diagnostics()

        // The popup is as wide as the window and as tall as its content, and the last argument
        // makes it focusable.
        val popup = PopupWindow(popupBinding.root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.contentView = popupBinding.root

        // The popup is centered and then shifted down by the action bar height.
        popup.showAtLocation(view, Gravity.CENTER, 0, resources.getDimensionPixelSize(R.dimen.actionbarHeight))

        // The close button is the only dismissal this code sets up.
        popupBinding.closeButton.setOnClickListener { popup.dismiss() }

    }
}
