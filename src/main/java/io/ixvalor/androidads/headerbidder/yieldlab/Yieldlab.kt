/*
 * Fetches Yieldlab bid positions and turns them into Ad Manager custom targeting. init turns the
 * bidder on only when the config has Yieldlab key-values. Their values are the position ids
 * requested, and their keys are matched back onto each response. request builds the URL, then
 * fetches and parses the JSON array on an IO coroutine. It derives a price string for each bid and
 * adds the results to a shared list. appendToAdCall later copies the fields of each bid not yet
 * used onto the request builder.
 */
package io.ixvalor.androidads.headerbidder.yieldlab

import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.ixvalor.androidads.adslots.AdSizeConfig
import io.ixvalor.androidads.adslots.AdSlotManagerConfig
import io.ixvalor.androidads.consent.Purpose
import io.ixvalor.androidads.headerbidder.HeaderBidderWithConsent
import io.ixvalor.androidads.util.AdaUtil
import io.ixvalor.androidads.util.AndroidIdRetriever

import java.net.URL
import java.net.URLEncoder
import java.util.ArrayList
import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import logging.Logger

object Yieldlab : HeaderBidderWithConsent() {
    /**
     * Responses are added on the IO thread by executeRequest and read by appendToAdCall.
     */
    private val elements = ArrayList<YieldlabResponse>()
    private var addedToAdCall = false
    private var consentString = ""
    private var idList: HashMap<String, String>? = null
    private var deviceType = 0
    private var netId: String = ""

    fun setNetId(netId: String) {
        this.netId = netId
    }

    override fun getNameOfHeaderBidder(): String {
        return "Yieldlab"
    }

    override fun getRequiredVendor(): Int? {
        return null
    }

    override fun getRequiredPurposes() =
        listOf(
            Purpose.BASIC_ADS,
            Purpose.MEASURE_AD_PERFORMANCE,
            Purpose.CREATE_A_PERSONALISED_ADS_PROFILE,
            Purpose.SELECT_PERSONALISED_ADS
        )

    /**
     * An empty key-value map leaves the bidder inactive and idList null; otherwise deviceType is
     * set to 4 for the request URL.
     */
    override fun init(config: AdSlotManagerConfig) {
        if (config.yieldlabKeyValues.size == 0) {
            isActive = false
        } else {
            isActive = true
            this.idList = config.yieldlabKeyValues
            this.deviceType = 4
        }
    }

    override fun onConsentStringReceived(tcmStringParameter: String?) {
        if (tcmStringParameter != null) {
            consentString = tcmStringParameter
        }
    }

    override fun request() {
        val requestUrl = getRequestUrl()

        // The URL is built on the calling thread; only the fetch and parsing run on the IO
        // dispatcher.
        CoroutineScope(Dispatchers.IO).launch {
            executeRequest(requestUrl)
        }
    }

    internal fun executeRequest(requestUrl: String) {
        try {
            val response: List<YieldlabResponse>
            try {
                val url = URL(requestUrl)
                val reader = url.readText(charset = Charsets.UTF_8)
                val token = object : TypeToken<ArrayList<YieldlabResponse?>?>() {}.type
                val gson = Gson()
                response = gson.fromJson<List<YieldlabResponse>>(reader, token)
            } catch (e: Exception) {
                Logger.logException(e)
                // Returning here still runs the outer finally, so answerReceived and
                // requestFinished still happen when the fetch or parse fails.
                return
            }

            response.forEach {
                try {
                    // ylpb depends on c.ylid: "3" takes the first two comma parts of ylp and "6"
                    // the third; any other value gives empty. For example, ylp "1.2,0.8,0.5" gives
                    // "1.2,0.8" or "0.5". Too few parts throw, and the catch sets it to empty.
                    it.ylpb = when (it.ylp.isEmpty() || it.ylidc != "3" && it.ylidc != "6") {
                        true -> ""
                        false -> when (it.ylidc == "3") {
                            true -> it.ylp.split(",")[0] + "," + it.ylp.split(",")[1]
                            false -> it.ylp.split(",")[2]
                        }
                    }
                } catch (e: Exception) {
                    Logger.logException(e)
                    it.ylpb = ""
                }
                // Needs idList from init; maps the response id back to its config key.
                it.yieldlabPos = findMapByKeyId(it.ylyp)
            }

            elements.addAll(response)
        } catch (e: Exception) {
            Logger.logException(e)
        } finally {
            answerReceived = true
            requestFinished()
        }
    }

    /**
     * Returns the first key whose value equals searchedValue, or empty when none matches; with
     * duplicate values, HashMap iteration order decides.
     */
    private fun findMapByKeyId(searchedValue: String): String {
        for (entry in idList!!) {
            if (entry.value == searchedValue) {
                return entry.key
            }
        }

        return ""
    }

    private fun getRequestUrl(): String {
        // Position ids are joined by commas into the path; for example, values 123 and 456 give
        // /yp/123,456.
        val ids = if (idList != null) idList!!.values.joinToString(",") else null

        var url = "https://ad.yieldlab.net/yp/" +
                ids + "?ts=" + AdaUtil.correlator +
                "&json=true" +
                "&pvid=true" +
                "&yl_rtb_ifa=" + AndroidIdRetriever.androidId +
                "&yl_rtb_devicetype=" + deviceType +
                "&ylid=6" +
                "&yl_rtb_connectiontype=2"

        // The net id is added only when set, URL-encoded as UTF-8.
        if (netId != "") url += "&ids=netid.de:" + URLEncoder.encode(netId, Charsets.UTF_8.name())

        return url
    }

    private fun yieldlabResponseToMap(adResponse: YieldlabResponse): Map<String, String> {
        val map = HashMap<String, String>()

        if (adResponse.yieldlabPos != null) {
            map["ylyp"] = adResponse.ylyp
            map["ylidc"] = adResponse.ylidc
            map["ylpac"] = adResponse.ylpac
            map["ylpb"] = adResponse.ylpb
            map["yladc"] = adResponse.yladc
            map["ylsz"] = adResponse.ylsz
        }
        return map
    }

    override fun appendToAdCall(builder: AdManagerAdRequest.Builder, adSizeConfigs: ArrayList<AdSizeConfig>) {
        if (elements.size > 0) {
            elements.forEach {
                // Each response is appended at most once across ad calls, because the flag is set
                // before its targeting is added.
                if (it.used) return@forEach // continue
                it.used = true
                yieldlabResponseToMap(it).forEach { (key, value) ->
                    Logger.log("append to adcall. key: $key value: $value")
                    builder.addCustomTargeting(key, value)
                }
            }
            // This is set whenever the list is non-empty, even if every element was already used.
            addedToAdCall = true
        } else {
            addedToAdCall = false
            Logger.log("Yieldlab elements list is empty - nothing to append")
        }
    }
}
