/*
 * Shows a promotional overlay inside a given container and remembers, in default shared
 * preferences, whether the user chose never to see it again. maybeShow builds the popup and
 * returns null without showing it when that flag is set. Otherwise it inflates the layout, adds it
 * to the container and wires the three buttons. Each button closes the popup through hide with its
 * own Result and sends a tracking pixel with a distinct label; appearing sends one too.
 */
package de.syvovio.main

import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.preference.PreferenceManager
import cf.RefreshAction
import de.eldelio.ntv.appframe.AppFrameAccess
import de.eldelio.ntv.tracking.PixelBroker
import kotlin.reflect.KProperty
import app.ui.binding.AdsFreeAdPopupBinding

class AdsfreeAdPopup(
    private val container: ViewGroup,
    private val onConfirm: RefreshAction,
) {
    private val context = container.context
    private val confirmListener = View.OnClickListener {
        // The view is removed and the result handled before the click is tracked.
        hide(Result.CONFIRM)
        trackPurTrialCampaign("button_call_to_action_clicked")
    }
    private val closeListener = View.OnClickListener {
        hide(Result.CLOSE)
        trackPurTrialCampaign("button_x_clicked")
    }
    private val killForeverListener = View.OnClickListener {
        hide(Result.KILL_FOREVER)
        trackPurTrialCampaign("link_do_not_show_anymore_clicked")
    }
    private var binding: AdsFreeAdPopupBinding? = null

    private fun trackPurTrialCampaign(label: String) {
        PixelBroker.F("ntv_pur_subscription", "30_day_trial_campaign", label, AppFrameAccess.getAppId(context))
    }

    /**
     * Every read and write goes straight to the preferences. The value is false until KILL_FOREVER
     * has been chosen once.
     */
    var isDead: Boolean by PreferencesBoolean(PreferenceManager.getDefaultSharedPreferences(context), "__adsfree_ad_popup_dead")

    fun hide(result: Result) {
        // Without a prior show() the binding is null, so no view is removed, but the result is
        // still handled.
        binding?.let {
            container.removeView(it.root)
        }
        when (result) {
            Result.CLOSE -> {
            }
            // Only CONFIRM runs the caller's action. CLOSE does nothing beyond removing the view.
            Result.CONFIRM -> {
                onConfirm.invoke()
            }
            Result.KILL_FOREVER -> {
                isDead = true
            }
        }
    }

    fun show() {
        val b = AdsFreeAdPopupBinding.inflate(LayoutInflater.from(context))
        container.addView(b.root)
        b.buttonClose.setOnClickListener(closeListener)
        b.buttonPrimary.setOnClickListener(confirmListener)
        b.secondary.setOnClickListener(killForeverListener)
        this.binding = b
        trackPurTrialCampaign("notification_appeared")
    }

    enum class Result {
        CLOSE,
        CONFIRM,
        KILL_FOREVER,
    }

    /**
     * Delegate for a boolean property stored in the shared preferences.
     */
    private class PreferencesBoolean(
        private val preferences: SharedPreferences,
        private val key: String,
        private val default: Boolean = false,
    ) {
        operator fun getValue(thisRef: Any?, property: KProperty<*>): Boolean {
            return preferences.getBoolean(key, default)
        }

        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
            // apply() updates the in-memory preferences at once and writes to disk asynchronously,
            // so the next isDead read already sees true.
            preferences.edit().putBoolean(key, value).apply()
        }
    }

    companion object {
        @JvmStatic
        fun maybeShow(container: ViewGroup, onConfirm: RefreshAction): AdsfreeAdPopup? {
            val p = AdsfreeAdPopup(container, onConfirm)
            // A dead popup is never created visibly. The caller gets null and must handle that.
            return if (p.isDead)
                null
            else {
                p.show()
                p
            }
        }
    }
}
