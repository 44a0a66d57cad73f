// Stand-in for the Sourcepoint consent SDK (cmplibrary), which no registry serves: a plain consent
// message with "accept" and "reject" that keeps the user's choice on the device.
package com.sourcepoint.cmplibrary

import android.view.View
import com.sourcepoint.cmplibrary.core.nativemessage.MessageStructure
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.ConsentAction
import com.sourcepoint.cmplibrary.model.PMTab
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import org.json.JSONObject

interface SpConsentLib {
    /** Shows the consent message, or reports the stored choice without asking again. */
    fun loadMessage(authId: String?)

    /** Shows the message again so the user can change the choice. */
    fun loadPrivacyManager(pmId: String, pmTab: PMTab, campaignType: CampaignType)

    /** Grants the vendors (in addition to the stored choice) and reports the result. */
    fun customConsentGDPR(vendors: List<String>, categories: List<String>, legIntCategories: List<String>, success: (SPConsents?) -> Unit)
}

interface SpClient {
    fun onUIReady(view: View)
    fun onUIFinished(view: View)
    fun onAction(view: View, consentAction: ConsentAction): ConsentAction
    fun onConsentReady(consent: SPConsents)
    fun onError(error: Throwable)
    fun onMessageReady(message: JSONObject)
    fun onNativeMessageReady(message: MessageStructure, messageController: NativeMessageController)
    fun onNoIntentActivitiesFound(url: String)
    fun onSpFinished(sPConsents: SPConsents)
}

interface NativeMessageController
