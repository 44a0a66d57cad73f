/*
 * Fetches a per-ad-unit placement list over HTTP and turns it into custom targeting on Ad Manager
 * requests. init derives a short ad-unit key from the configured ad unit id, and request starts a
 * background fetch only when that key differs from previousAdUnit. executeRequest stores the
 * parsed JSON in the shared response field and signals completion, and appendToAdCall then reads
 * that field.
 */
package io.ixvalor.androidads.headerbidder.trafficker

import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.gson.Gson
import timber.log.Timber
import io.ixvalor.androidads.adslots.AdSizeConfig
import io.ixvalor.androidads.adslots.AdSlotManagerConfig
import io.ixvalor.androidads.consent.Purpose
import io.ixvalor.androidads.headerbidder.HeaderBidderWithConsent
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object Trafficker : HeaderBidderWithConsent() {

    private var response: TraffickerResponse? = null
    private var currentAdUnit = ""
    private var previousAdUnit = ""

    /**
     * Runs on a background coroutine. The finally block marks the answer received and finishes the
     * request even when the fetch or parsing throws, and in that case response stays null.
     */
    private fun executeRequest() {
        try {
            val url =
                URL("https://lookup.placements.example/${currentAdUnit}/top.json")
            val response = url.readText()
            this.response = Gson().fromJson(response, TraffickerResponse::class.java)
            Timber.d("Trafficker request successful")
        } catch (e: Exception) {
            Timber.e(e)
        } finally {
            setAnswerReceived(true)
            requestFinished()
        }
    }

    /**
     * Keeps the first segment that is neither "6032" nor blank; for example "/6032/news/sport"
     * splits into "", "6032", "news", "sport" and yields "news". If no segment qualifies, the
     * whole input is kept.
     */
    private fun setAdUnit(adUnit: String) {
        var pureAdUnit = adUnit

        // take the first relevant path segment of the ad unit
        for (segment in pureAdUnit.split("/")) {
            if (segment == "6032" || segment.trim().count() == 0) {
                // drop values which are not relevant
            } else {
                pureAdUnit = segment
                break
            }
        }

        // request compares currentAdUnit against previousAdUnit to decide whether to fetch.
        previousAdUnit = currentAdUnit
        currentAdUnit = pureAdUnit
    }

    override fun onConsentStringReceived(consentString: String) {
        // Nothing to do with the consent string
    }

    override fun appendToAdCall(
        builder: AdManagerAdRequest.Builder,
        adSizeConfigs: ArrayList<AdSizeConfig>
    ) {
        // Adds no targeting while response is null, that is, before a fetch completes or after one
        // fails.
        response?.apply {
            val placementString = allowedPlacements.joinToString(",")
            val separatedCampaigns = allowedSeparatedCampaigns.joinToString(",")
            // Placements ["a","b"] and campaigns ["c"] give "a,b,c".
            val targetingValue = "$placementString,$separatedCampaigns"

            builder.addCustomTargeting("trafficker", targetingValue)
        }
    }

    override fun getNameOfHeaderBidder(): String = "Trafficker"

    override fun getRequiredPurposes(): List<Purpose> {
        return listOf(
            Purpose.BASIC_ADS,
            Purpose.MEASURE_AD_PERFORMANCE,
            Purpose.CREATE_A_PERSONALISED_ADS_PROFILE,
            Purpose.SELECT_PERSONALISED_ADS
        )
    }

    override fun getRequiredVendor(): Int? = null

    override fun init(config: AdSlotManagerConfig) {
        isActive = true
        setAdUnit(adUnit = config.getAdUnitId())
    }

    override fun request() {
        val nextAdUnit = currentAdUnit

        if (nextAdUnit != previousAdUnit) {
            previousAdUnit = nextAdUnit
            // The old response is cleared so that ad calls made during the new fetch are not
            // targeted with another unit's data.
            response = null

            CoroutineScope(Dispatchers.Default).launch {
                executeRequest()
            }
        }
    }

}
