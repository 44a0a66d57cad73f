package de.eldelio.ntv.main.staticcontent

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import de.eldelio.ntv.appframe.AppFrameAccess
import de.syvovio.pur.dpv.AuthStateManager
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * State of the settings and info hub: whether the user is logged in to the subscription account,
 * following every login and logout.
 */
class AppInfoViewModel(application: Application) : AndroidViewModel(application) {

    val loggedIn: LiveData<Boolean> = AuthStateManager.getInstance(AppFrameAccess.from(this))
        .currentAuthStateFlow
        .map { it.authStateWrapper.isAuthorized == true }
        .distinctUntilChanged()
        .asLiveData()
}
