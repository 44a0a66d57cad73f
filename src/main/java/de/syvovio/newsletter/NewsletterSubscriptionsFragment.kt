/*
 * Shows the signed-in user's newsletter subscriptions, flipping between loading, content and error
 * views based on the view model's result. A separate view shows or hides login and register
 * buttons. Pull-to-refresh and change notifications share latestInfoPopup. A refresh dismisses the
 * popup held there. Each subscription change collected while the view is resumed replaces that
 * popup through SubscriptionChangeCollector.
 */
package de.syvovio.newsletter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ui.binding.NewsletterSubscriptionsBinding
import util.setVisible
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.appframe.ArticleNavigator
import de.eldelio.ntv.appframe.InfoPopup
import de.eldelio.ntv.main.RubricFragment
import de.syvovio.pur.LoginCommand
import de.syvovio.pur.RegisterCommand
import de.syvovio.util.LoadingContentErrorEmptyViewsOrder
import kotlinx.coroutines.launch
import ic.MailIntentBuilder
import java.util.concurrent.atomic.AtomicReference

class NewsletterSubscriptionsFragment : RubricFragment() {
    private val viewModel: NewsletterSubscriptionsViewModel by viewModels()

    /**
     * Holds the info popup currently on screen, or null. SubscriptionChangeCollector swaps in each
     * new popup, and the popup's result callback clears the reference again.
     */
    val latestInfoPopup = AtomicReference<InfoPopup?>()

    override fun isRefreshable() = true

    override fun onMaybeForceRefresh(force: Boolean, resetTab: Boolean) {
        // Dismisses any open popup and clears the reference before reloading, so a result message
        // from before the refresh does not stay on screen.
        latestInfoPopup.getAndUpdate { infoPopup ->
            infoPopup?.dismiss(InfoPopup.Result.CLOSED_PROGRAMMATICALLY)
            null
        }
        viewModel.refresh(force)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ViewFlipper {
        val subscriptionBinding = NewsletterSubscriptionsBinding.inflate(inflater, container, false)

        val loginPopup = subscriptionBinding.lceeContent
        // The login container is shown only when the emitted value is false.
        viewModel.offerLoginLiveData.observe(viewLifecycleOwner, Observer { isNotlogged ->
            loginPopup.loginContainer.setVisible(!isNotlogged)
        })

        loginPopup.loginButtonsBinding.loginButton.setOnClickListener { ArticleNavigator.executeCommand(requireActivity(), LoginCommand(), null) }
        loginPopup.loginButtonsBinding.registerButton.setOnClickListener {
            ArticleNavigator.executeCommand(requireActivity(), RegisterCommand(), null)
        }

        // Without an item animator, rows whose subscription state changes are redrawn in place
        // rather than animated.
        loginPopup.recycler.itemAnimator = null
        loginPopup.recycler.adapter = NewsletterSubscriptionsAdapter(viewModel, viewLifecycleOwner)
        val changeFlow = viewModel.subscriptionChangeNotificationFlow
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection restarts with a fresh collector each time the view reaches RESUMED and is
            // cancelled when it drops below, so popups are only shown on a visible screen.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                changeFlow.collect(collector = SubscriptionChangeCollector(this@NewsletterSubscriptionsFragment,
                        loginPopup))
            }
        }
        subscriptionBinding.lceeError.retryButton.setOnClickListener(this::launchSendFeedbackMail)

        viewModel.newsletterSubscriptionsLiveData.observe(
                viewLifecycleOwner,
                Observer {
                    // A null value means still loading, and a result holding a non-empty
                    // collection shows content. A failure, or an empty list, both shows the error
                    // view. For example, a successful empty result has getOrNull() as an empty
                    // list, and isNotEmpty() is false, giving ERROR.
                    val order =
                            if (it == null) LoadingContentErrorEmptyViewsOrder.LOADING
                            else if ((it.getOrNull() as Collection<*>?)?.isNotEmpty() == true) LoadingContentErrorEmptyViewsOrder.CONTENT
                            else LoadingContentErrorEmptyViewsOrder.ERROR
                    // The flipper's children must be laid out in the same order as the enum
                    // constants, because the ordinal is used directly as the child index.
                    subscriptionBinding.flipper.displayedChild = order.ordinal
                }
        )
        return subscriptionBinding.root
    }

    /**
     * Opens a mail to the support address with a fixed subject and no app chooser. This is reused
     * by the error view's button and the failure popup's primary button.
     */
    fun launchSendFeedbackMail(view: View) {
        val builder = MailIntentBuilder(view.context, resources.getString(R.string.support_mail_address))
        builder.setSubject("ntv App Feedback").setUseChooser(false)
        startActivity(builder.build())
    }
}
