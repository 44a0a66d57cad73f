// Stand-in for the Sourcepoint consent SDK (cmplibrary), which no registry serves: the consent
// library shows a plain message with "accept" and "reject" and keeps the choice on the device;
// later starts report the stored choice without asking.
package com.sourcepoint.cmplibrary.creation

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.sourcepoint.cmplibrary.SpClient
import com.sourcepoint.cmplibrary.SpConsentLib
import com.sourcepoint.cmplibrary.data.network.util.CampaignsEnv
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.ActionType
import com.sourcepoint.cmplibrary.model.ConsentAction
import com.sourcepoint.cmplibrary.model.MessageLanguage
import com.sourcepoint.cmplibrary.model.PMTab
import com.sourcepoint.cmplibrary.model.exposed.ChoiceGrants
import com.sourcepoint.cmplibrary.model.exposed.GDPRConsent
import com.sourcepoint.cmplibrary.model.exposed.GDPRConsentHolder
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import org.json.JSONObject

class SpConfig(
    val accountId: Int,
    val propertyId: Int,
    val propertyName: String,
    val messLanguage: MessageLanguage,
    val campaignsEnv: CampaignsEnv,
    val messageTimeout: Int,
    val campaigns: Map<CampaignType, List<Pair<String, String>>>
)

class SpConfigDataBuilder {
    var accountId: Int = 0
    var propertyId: Int = 0
    var propertyName: String = ""
    var messLanguage: MessageLanguage = MessageLanguage.ENGLISH
    var campaignsEnv: CampaignsEnv = CampaignsEnv.PUBLIC
    var messageTimeout: Int = 3000
    private val campaigns = LinkedHashMap<CampaignType, List<Pair<String, String>>>()

    /** Adds a campaign with its targeting parameters. */
    operator fun Pair<CampaignType, List<Pair<String, String>>>.unaryPlus() {
        campaigns[first] = second
    }

    fun build() = SpConfig(accountId, propertyId, propertyName, messLanguage, campaignsEnv, messageTimeout, campaigns)
}

fun config(block: SpConfigDataBuilder.() -> Unit): SpConfig = SpConfigDataBuilder().apply(block).build()

fun makeConsentLib(spConfig: SpConfig, activity: Activity, spClient: SpClient): SpConsentLib =
    StandInConsentLib(spConfig, activity, spClient)

/** The choice on this device: accepted or rejected (null: not asked yet), and vendors granted singly. */
class ConsentStore(context: Context) {
    private val preferences = context.getSharedPreferences("sourcepoint_consent", Context.MODE_PRIVATE)

    var choice: Boolean?
        get() = if (preferences.contains(CHOICE)) preferences.getBoolean(CHOICE, false) else null
        set(value) {
            preferences.edit().apply { if (value == null) remove(CHOICE) else putBoolean(CHOICE, value) }.apply()
        }

    val vendors: Set<String>
        get() = preferences.getStringSet(VENDORS, emptySet()) ?: emptySet()

    fun grant(vendorIds: Collection<String>) {
        preferences.edit().putStringSet(VENDORS, vendors + vendorIds).apply()
    }

    fun clear() {
        preferences.edit().clear().apply()
    }

    fun consents(): SPConsents {
        val accepted = choice == true
        val grants = ChoiceGrants(accepted, vendors)
        // euconsent is the word accepted or rejected here, not the encoded consent string the SDK
        // reports.
        return SPConsents(GDPRConsentHolder(GDPRConsent(grants, if (accepted) "accepted" else "rejected")))
    }

    private companion object {
        const val CHOICE = "choice"
        const val VENDORS = "vendors"
    }
}

/**
 * Of the config this stub reads only propertyName; the SDK fetches its message with the account,
 * property and campaigns.
 */
private class StandInConsentLib(
    private val config: SpConfig,
    private val activity: Activity,
    private val client: SpClient
) : SpConsentLib {
    private val store = ConsentStore(activity)

    /**
     * authId is ignored here, unlike the SDK, where it ties the consent to a logged-in user.
     */
    override fun loadMessage(authId: String?) {
        if (store.choice == null) {
            showMessage()
        } else {
            val consents = store.consents()
            client.onConsentReady(consents)
            client.onSpFinished(consents)
        }
    }

    /**
     * All three arguments are ignored: the stub shows its accept/reject sheet, where the SDK opens
     * the privacy manager of that id and tab.
     */
    override fun loadPrivacyManager(pmId: String, pmTab: PMTab, campaignType: CampaignType) {
        showMessage()
    }

    /**
     * categories and legIntCategories are ignored in this stub; the SDK sends them along with the
     * vendors.
     */
    override fun customConsentGDPR(vendors: List<String>, categories: List<String>, legIntCategories: List<String>, success: (SPConsents?) -> Unit) {
        store.grant(vendors)
        success(store.consents())
    }

    private fun showMessage() {
        // A plain white sheet over the screen below it, with dark text, taking the taps meant for it.
        val message = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            isClickable = true
        }
        message.addView(TextView(activity).apply { text = TITLE; setTextColor(Color.BLACK) })
        message.addView(TextView(activity).apply { text = TEXT; setTextColor(Color.BLACK) })
        message.addView(Button(activity).apply {
            text = ACCEPT
            setOnClickListener { decide(message, ActionType.ACCEPT_ALL, true) }
        })
        message.addView(Button(activity).apply {
            text = REJECT
            setOnClickListener { decide(message, ActionType.REJECT_ALL, false) }
        })
        client.onMessageReady(JSONObject().put("propertyName", config.propertyName))
        client.onUIReady(message)
    }

    private fun decide(message: View, actionType: ActionType, accepted: Boolean) {
        client.onAction(message, ConsentAction(actionType))
        store.choice = accepted
        client.onUIFinished(message)
        val consents = store.consents()
        client.onConsentReady(consents)
        client.onSpFinished(consents)
    }

    private companion object {
        const val TITLE = "Ihre Privatsphäre"
        const val TEXT = "Wir und unsere Partner verwenden Cookies und ähnliche Techniken, um Inhalte und Werbung zu messen und anzupassen."
        const val ACCEPT = "Zustimmen"
        const val REJECT = "Ablehnen"
    }
}
