/*
 * Exposes newsletter subscriptions and login state from the app's newsletter repository as
 * LiveData, and forwards refresh and subscription changes to it in coroutines bound to this view
 * model's lifetime.
 */
package de.syvovio.newsletter

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import de.eldelio.ntv.appframe.AppComponents
import de.syvovio.util.asLiveData
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class NewsletterSubscriptionsViewModel(application: Application) : AndroidViewModel(application) {
    private val newsletterRepository = AppComponents.from(this).newsletterRepository

    val newsletterSubscriptionsLiveData =
        newsletterRepository.newsletterSubscriptionsFlow.asLiveData(this)

    val isLoggedInLiveData =
        newsletterRepository.authStateFlow
            .map { it.authStateWrapper.isAuthorized == true }
            .asLiveData(this)

    val offerLoginLiveData =
        newsletterRepository.authStateFlow
            .map {
                val state = it
                // A login is offered only when none is in progress and authorization is explicitly
                // false, so null offers nothing.
                !state.isInLogin && state.authStateWrapper.isAuthorized == false
            }
            .asLiveData(this)

    val subscriptionChangeNotificationFlow = newsletterRepository.subscriptionChangeFlow

    fun isLoggedIn(): Boolean {
        // A LiveData value that is still null counts as not logged in.
        return isLoggedInLiveData.value == true
    }

    fun refresh(force: Boolean) {
        // Returns at once; the coroutine is cancelled if the view model is cleared first.
        viewModelScope.launch {
            newsletterRepository.refresh(force)
        }
    }

    fun setSubscribed(newsletterSubscription: NewsletterSubscription, subscribed: Boolean) {
        viewModelScope.launch {
            newsletterRepository.setSubscribed(newsletterSubscription, subscribed)
        }
    }

}
