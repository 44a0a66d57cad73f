/*
 * Shows a feedback screen with three routes: an editorial mail tagged with a chosen topic,
 * subscription support, and an app feedback mail, plus a button that opens an info page.
 * Subscription support either sends a mail or dispatches a ContactDpvCommand, depending on the
 * selected subscription type. onCreate caches the two button labels, onCreateView inflates the
 * binding and tints the icons, and onViewCreated wires the selectors and click listeners. The
 * binding is assigned in onCreateView, so every later callback relies on that order. updateLabel
 * keeps the support button text in step with the selector, both on each selection and after view
 * state restore.
 */
package de.eldelio.ntv.main.staticcontent

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import util.TextUtils
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.appframe.CommandDispatcher
import de.eldelio.ntv.appframe.AppUtils
import de.eldelio.ntv.appframe.OpenPageCommand
import de.eldelio.ntv.billing.SubscriptionType
import de.eldelio.ntv.data.config.MenuItemType
import de.eldelio.ntv.data.config.Rubric
import de.eldelio.ntv.main.ContentFragment
import de.eldelio.ntv.tracking.PixelBroker
import de.syvovio.pur.ContactDpvCommand
import de.eldelio.robotarms.graphics.ImageUtil
import ic.MailIntentBuilder
import nb.FeedbackBinding
import de.eldelio.robotarms.util.StringUtils as CollectionUtils
import analytics.AnalyticsHelper
import pageview.PurPageViewEvent

class FeedbackFragment : ContentFragment() {
    private lateinit var binding: FeedbackBinding
    private lateinit var labelSendMail: String
    private lateinit var labelSelfService: String

    /**
     * The rubric is looked up anew on every call and may be null, in which case tracking is
     * skipped and the commands are dispatched with a null rubric.
     */
    override fun getRubric(): Rubric? = AppUtils.getApplication(this).rubricProvider.findRubric(MenuItemType.FEEDBACK, null)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Page-view and screen tracking happen only when a feedback rubric is found.
        getRubric()?.let {
            PixelBroker.track(PurPageViewEvent(it, arguments), AppUtils.getTrackingContext(this))
            AnalyticsHelper.trackScreenView(TextUtils.toTrackingName(it.name), requireActivity())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
        // Both labels must be set before updateLabel runs, because reading a lateinit property too
        // early throws; onCreate precedes the view callbacks that call it.
        labelSendMail = getString(R.string.label_send_mail)
        labelSelfService = getString(R.string.label_contact_form)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FeedbackBinding.inflate(layoutInflater, container, false)
        // One tinted drawable instance is placed at the start position of all three buttons.
        ImageUtil.getTintedDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.icon_feedback),
                ContextCompat.getColor(requireContext(), R.color.intention_foreground)
        ).also {
            arrayOf(binding.editorialFeedbackButton, binding.subscriptionSupportButton, binding.appFeedbackButton).forEach { button ->
                button.setCompoundDrawablesWithIntrinsicBounds(it, null, null, null)
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.editorialTopicSelector.selection = 0
        binding.editorialFeedbackButton.setOnClickListener {
            // If the topic selector has no selection, no mail is sent.
            binding.editorialTopicSelector.selection?.also { selection ->
                MailIntentBuilder(
                        it.context,
                        resources.getString(R.string.editorial_mail_address)
                ).apply {
                    setSubject("ntv ${getAppName()} Feedback ${binding.editorialTopicSelector.selectedText}")
                }.also { mailBuilder ->
                    startActivity(mailBuilder.build())
                }
            }
        }

        // Index 0 is the default until subscription data arrives, and the observer below may then
        // overwrite it.
        binding.subscriptionTypeSelector.selection = 0
        // Preselect the support option matching the user's current subscription
        billingViewModel.subscriptions.observe(viewLifecycleOwner, Observer { subscriptionList ->
            val subscription =
                if (CollectionUtils.isNotEmpty(subscriptionList)) subscriptionList.iterator().next() else null
            // Only the first subscription returned by the iterator is considered; an empty list
            // leaves subscription null and the current selection untouched.
            subscription?.also {
                // Maps the subscription type to a selector index: IAP types give 0 (mail),
                // DPV_MONTHLY gives 1 and DPV_MONTHLY_COMBO gives 2; any other type keeps the
                // current index.
                when (it.getType()) {
                    SubscriptionType.IAP_MONTHLY,
                    SubscriptionType.IAP_YEARLY -> {
                        binding.subscriptionTypeSelector.selection = 0
                    }
                    SubscriptionType.DPV_MONTHLY -> {
                        binding.subscriptionTypeSelector.selection = 1
                    }
                    SubscriptionType.DPV_MONTHLY_COMBO -> {
                        binding.subscriptionTypeSelector.selection = 2
                    }
                    else -> {

                    }
                }
            }
        })
        binding.subscriptionTypeSelector.onSelectListener = { updateLabel() }
        binding.subscriptionSupportButton.setOnClickListener {
            val selection = binding.subscriptionTypeSelector.selection
            // Index 0 mails support with the subscription overview included, while 1 or 2 hand off
            // to the DPV contact command; any other value, including null, does nothing.
            when (selection) {
                0 -> {
                    sendSupportMail(it.context, true)
                }
                1, 2 -> {
                    CommandDispatcher.dispatch(
                            requireActivity(),
                            ContactDpvCommand(),
                            getRubric()
                    )
                }
            }
        }
        binding.appFeedbackButton.setOnClickListener {
            // App feedback goes to the same support address but without the subscription overview.
            sendSupportMail(it.context, false)
        }

        binding.infoPageButton.setOnClickListener {
            CommandDispatcher.dispatch(
                    requireActivity(),
                    OpenPageCommand("24428876"),
                    getRubric()
            )
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Refreshes the label so it matches the selection the view holds after restoration, even
        // though no selection event fired.
        updateLabel()
    }

    /**
     * Builds a mail to the support address with a fixed subject, and the flag decides whether the
     * subscription overview is included before the mail activity starts.
     */
    private fun sendSupportMail(context: Context, withSubscriptionOverviewAttachment: Boolean) {
        val mailBuilder = MailIntentBuilder(
                context,
                resources.getString(R.string.support_mail_address)
        ).apply {
            setSubject("ntv App Feedback").setIncludeSubscriptionOverview(withSubscriptionOverviewAttachment)
        }
        startActivity(mailBuilder.build())
    }

    private fun updateLabel() {
        // For example, selection 2 shows the self-service label, while a null or unknown index
        // leaves the text as it is.
        when (binding.subscriptionTypeSelector.selection) {
            0 -> {
                binding.subscriptionSupportButton.setText(labelSendMail)
            }
            1, 2 -> {
                binding.subscriptionSupportButton.setText(labelSelfService)
            }
            else -> return
        }
    }
}
