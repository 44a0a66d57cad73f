/*
 * Shows a native teaser ad inside a host-supplied layout once the ad creative hands over through
 * an app event. handleAppEvent takes the "handovertoautonative2" event, whose info holds
 * pipe-separated fields. It stores the teaser id and a tracking URL prefix in the mutable config,
 * may fire a view pixel, and then starts loadAutoNativeAd. That method fetches the teaser JSON on
 * the IO dispatcher, parses it into teaser, and then renders and notifies listeners on the main
 * thread. renderAd fills views found by tag and gives each one a click listener that fires the
 * click command and opens the wrapped click URL. teaser must be assigned before rendering or any
 * click.
 */
package io.ixvalor.androidads.adslots.autonative

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import io.ixvalor.androidads.adslots.AdSlotListener
import io.ixvalor.androidads.adslots.AdSlotManager
import io.ixvalor.androidads.adslots.banner.BannerAdSlot
import io.ixvalor.androidads.adslots.customtargeting.CustomTargeting
import io.ixvalor.androidads.adslots.customtargeting.PositionTargeting
import io.ixvalor.androidads.util.AdaUtil
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * The view passed in is the layout that is searched by tag for the label, presenter, headline,
 * text and image views; it is never inflated here.
 */
@SuppressLint("ViewConstructor")
class AutonativeAdSlot(
    context: Context,
    adSlotConfig: AutonativeConfig,
    private var view: View
) :
    BannerAdSlot(context, adSlotConfig) {
    /**
     * Keeps the config with its AutonativeConfig type, so baseUrl, teaserId, targetUrl, ratio and
     * customBrowser stay reachable and handleAppEvent can change them.
     */
    private val autonativeAdSlotConfig = adSlotConfig

    /**
     * Assigned only by loadAutoNativeAd; reading it earlier throws
     * UninitializedPropertyAccessException, which is why rendering and clicks only happen after a
     * load.
     */
    lateinit var teaser: AutoNativeTeaserObject


    /**
     * Fallback click URL used when the teaser has no valid targetUrl. With baseUrl B,
     * specialAdUnit S and articleId 7 it yields "B/?an=s:S-a:7-t:n"; with an empty baseUrl it
     * returns "", which the caller treats as invalid.
     */
    private fun constructClickUrl(): String {
        var possibleClickURL = ""
        Timber.d("no clickurl found - trying to construct custom one from baseurl")
        // no clickURL set try to construct one
        if (autonativeAdSlotConfig.baseUrl == "") {
            Timber.d("baseurl not set. not possible to construct clickurl")
        } else {
            possibleClickURL =
                autonativeAdSlotConfig.baseUrl + "/?an=s:" + teaser.specialAdUnit + "-a:" + teaser.articleId + "-t:n"
        }
        return possibleClickURL
    }

    /**
     * Blocking network read plus Gson parse, so it must run off the main thread. Any IO or parse
     * exception propagates to loadAutoNativeAd's catch.
     */
    private fun getAutonativeTeaserJSON(): AutoNativeTeaserObject {
        val url = URL("https://native.teasers.example/teasers/" + autonativeAdSlotConfig.teaserId + ".json")
        val jsonString = url.readBytes().toString(Charsets.UTF_8)
        return Gson().fromJson(jsonString, AutoNativeTeaserObject::class.java)
    }

    /**
     * Treats null, the empty string and the literal text "null" all as missing, since teaser
     * fields may arrive as the string "null".
     */
    private fun isValid(autoNativeField: String?): Boolean {
        return autoNativeField != null && autoNativeField != "" && autoNativeField != "null"
    }

    /**
     * The coroutine is launched on a fresh scope that nothing cancels. teaser is assigned before
     * the switch to Main, so renderAd always sees the new object. On any exception, listeners get
     * onAdFailedToLoad with e.toString() and nothing is rendered.
     */
    private fun loadAutoNativeAd() {
        // run in background
        CoroutineScope(IO).launch {
            try {
                teaser = getAutonativeTeaserJSON()
                // run in UI thread
                withContext(Main) {
                    renderAd()
                    for (listener: AdSlotListener in adSlotListeners) {
                        listener.onAdLoaded()
                    }
                }
            } catch (e: Exception) {
                Timber.e(e)
                withContext(Main) {
                    for (listener: AdSlotListener in adSlotListeners) {
                        listener.onAdFailedToLoad(e.toString())
                    }
                }
            }
        }
    }

    //fire invisible webview
    private fun loadClickCommand() {
        if (isValid(teaser.clickCommand)) {
            val clickCommandWebview = WebView(context)
            teaser.clickCommand?.let { AdaUtil.loadInvisibleWebView(clickCommandWebview, it) }
        } else {
            Timber.i("clickCommand is empty")
        }
    }

    /**
     * Prefers teaser.targetUrl and otherwise builds one. The result is URL-encoded and appended to
     * the config's targetUrl prefix; for example, prefix "T?u=" with click URL "a b" gives
     * "T?u=a+b". Without a valid prefix, nothing opens.
     */
    private fun openClickUrlInBrowser() {
        val clickURL: String
        if (isValid(teaser.targetUrl)) {
            //ClickUrl from teaser
            clickURL = teaser.targetUrl!!
        } else {
            //construct clickurl manually
            clickURL = constructClickUrl()
        }
        if (isValid(clickURL)) {
            if (isValid(autonativeAdSlotConfig.targetUrl)) {
                // got click URL and tracking URL, lets open it
                try {
                    val encoded_clickURL =
                        autonativeAdSlotConfig.targetUrl + URLEncoder.encode(clickURL, "utf-8")
                    Timber.i("encoded clickURL: $encoded_clickURL")
                    // A custom browser, when set, receives both the wrapped and the raw URL plus
                    // the ad unit and the article id as a string, and no Intent is sent.
                    if (autonativeAdSlotConfig.customBrowser != null) {
                        val customBrowser = autonativeAdSlotConfig.customBrowser
                        customBrowser!!.clickedOnTeaser(
                            encoded_clickURL,
                            clickURL,
                            teaser.specialAdUnit,
                            "" + teaser.articleId
                        )
                    } else {
                        this.context.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(encoded_clickURL)
                            )
                        )
                    }
                } catch (e: Exception) {
                    Timber.w(e, "could not encode clickurl")
                }
            } else {
                Timber.i("no ClickURLServer field found in autonative ad")
            }
        } else {
            Timber.d("no ClickURL could be constructed")
        }
    }

    /**
     * The same handler is attached to every text and image view that renderAd fills, so tapping
     * any of them counts as one ad click.
     */
    private fun registerOnClickListener(clickableView: View) {
        clickableView.setOnClickListener {
            loadClickCommand()
            openClickUrlInBrowser()
        }
    }

    /**
     * Must run on the main thread because it touches views. The image URL comes from the teaser
     * image matching the configured ratio; a null image leaves the image view untouched.
     */
    internal fun renderAd(){
        setAdLabel()
        setPresenter()
        setTextViewWithTag("ems_auto_native_headline", teaser.headline)
        setTextViewWithTag("ems_auto_native_sub_headline", teaser.roofline)
        setTextViewWithTag("ems_auto_native_teaser_text", teaser.text)
        // TeaserImage
        val adslotTeaserImage: AutoNativeImage? = teaser.getTeaserImage(autonativeAdSlotConfig.ratio)
        setAutonativeImage(adslotTeaserImage?.url)
    }


    /**
     * Only an adLabel of exactly 0 hides the label view, using GONE so it frees its layout space.
     * Any other value keeps it visible.
     */
    private fun setAdLabel() {
        // AdLabelView entfernen, falls kein AdLabel angezeigt werden soll
        if (teaser.adLabel == 0) {
            val ems_auto_native_ad_label = view.findViewWithTag<View>("ems_auto_native_ad_label")
            if (ems_auto_native_ad_label != null) {
                ems_auto_native_ad_label.visibility = View.GONE
                Timber.i("AdLabel View successfully removed")
            }
        } else {
            Timber.i("show AdLabel value is true - dont remove AdLabel View")
        }
    }


    /**
     * The click listener is attached only when the URL is valid and the tagged view is an
     * ImageView. Picasso loads the image asynchronously, so the image may appear after onAdLoaded
     * fires.
     */
    private fun setAutonativeImage(url: String?) {
        if (isValid(url)) {
            val teaser_view = view.findViewWithTag<View>("ems_auto_native_teaser")
            if (teaser_view != null) {
                if (teaser_view is ImageView) {
                    val teaserImageView = teaser_view
                    // make clickable to trigger loading of click command and open https URL in browser
                    registerOnClickListener(teaserImageView)
                    Picasso.get().load(url).into(teaserImageView)
                    Timber.i(
                        "ImgToViewLoader started - trying to insert teaserimage to view with tag %s",
                        "ems_auto_native_teaser"
                    )
                } else {
                    Timber.d(
                        "%s is not a ImageView - cant load teaser image view with tag: ",
                        "ems_auto_native_teaser"
                    )
                }
            } else {
                Timber.d(
                    "%s tag found in view - cant load teaser image no ",
                    "ems_auto_native_teaser"
                )
            }
        } else {
            Timber.i("no TeaserImage field found in autonative ad")
        }
    }


    /**
     * The presenter line is presenterText, a space, then presenterName, and it is shown only when
     * presenterName is valid.
     */
    private fun setPresenter() {
        if (isValid(teaser.presenterName)) {
            var presenterInfoText: String? = teaser.presenterText + " " + teaser.presenterName
            setTextViewWithTag("ems_auto_native_presenter", presenterInfoText)
            Timber.i("Presenter sucessfully set")
        } else {
            Timber.i("presenterName value is null or empty - dont show presenter")
        }
    }

    /**
     * A null text clears the TextView. Views that are missing or not TextViews are only logged and
     * get no click listener.
     */
    private fun setTextViewWithTag(tag: String, text: String?) {
        val tag_view = view.findViewWithTag<View>(tag)
        if (tag_view != null) {
            if (tag_view is TextView) {
                tag_view.text = text

                // make clickable to trigger loading of click command and opening https clickURL in browser to track click
                registerOnClickListener(tag_view)
                Timber.i("text attribute of view with tag: $tag successfully set")
            } else {
                Timber.d("view with tag: $tag is not a TextView - cant set text")
            }
        } else {
            Timber.d("no $tag tag found in view - cant set text")
        }
    }

    /**
     * Performs a GET and discards the body; it blocks, so handleAppEvent calls it inside an IO
     * coroutine. Exceptions reach the caller.
     */
    fun fireViewPixel(url : String){
        // fire view pixel
        val impressionURL = URL(url)
        impressionURL.readBytes().toString(Charsets.UTF_8)
    }


    /**
     * Adds one position targeting taken from the config's position.
     */
    override fun getAdSlotSpecificTargetings(): List<CustomTargeting> =
        listOf(
            PositionTargeting(
                adSlotConfig.position
            )
        )

    /**
     * Names are compared case-insensitively, because both the incoming name and each constant are
     * lowercased. Unknown names are ignored.
     */
    override fun handleAppEvent(name: String, info: String?) {
        Timber.i("doAppEvent from ad received: $name ; $info")
        val safeInfo = info ?: ""

        when (name.lowercase()) {
            "siteDefault".lowercase() -> {
                for (listener: AdSlotListener in adSlotListeners) {
                    // report empty ad
                    listener.onAdEmpty()
                }
            }
            "hideadview".lowercase() -> {
                hideAdView()
            }
            "noad".lowercase() -> {
                hideAdView()
            }
            "log".lowercase() -> {
                Timber.i("Custom log message from ad received:\n$safeInfo")
            }
            "creativeId".lowercase() -> {
                Timber.i("AdRequest Info creativeId: $safeInfo")
            }
            "lineItemId".lowercase() -> {
                Timber.i("AdRequest Info lineItemId: $safeInfo")
            }
            "requestedAdSizes".lowercase() -> {
                Timber.i("AdRequest Info requestedAdSizes: $safeInfo")
            }
            "adunit".lowercase() -> {
                Timber.i("AdRequest Info adunit: $safeInfo")
            }
            "slot".lowercase() -> {
                Timber.i("AdRequest Info slot: $safeInfo")
            }
            "handoveradviewtofacebook".lowercase() -> {
                hideAdView()
            }
            "handoveradviewtotargeting".lowercase() -> {
                // Passes the raw info, which may be null, rather than safeInfo.
                AdSlotManager.handOverAdView(this.adView, info)
            }
            "handovertoautonative2".lowercase() -> {
                Timber.i("Autonative2 app event: $safeInfo")
                // The expected info is "teaserId|targetUrl|viewPixelUrl". Trailing empty fields
                // are dropped, so "42|T|" becomes two fields and no pixel is fired.
                val infos = safeInfo.split("|").dropLastWhile { it.isEmpty() }.toTypedArray()
                // The exact string "false" means no teaser: the ad view is hidden and listeners
                // get a failure.
                if(safeInfo == "false"){
                    Timber.i("no autonative teaser found")
                    hideAdView()
                    // report no ad
                    for (listener: AdSlotListener in adSlotListeners) {
                        listener.onAdFailedToLoad("no autonative teaser found")
                    }
                }
                else if (infos.size < 2) {
                    Timber.d("handovertoautonative2 app event info not sufficient. $safeInfo")
                } else {
                    if(infos.size >= 3) {
                        val url = infos[2]; // view pixel url
                        // The pixel is fired independently of the teaser load; its failure is
                        // logged and does not stop loading.
                        CoroutineScope(IO).launch {
                            try {
                                fireViewPixel(url)
                            } catch (e: Exception) {
                                Timber.w(e, "could not fire view pixel")
                            }
                        }
                    }
                    // toInt throws NumberFormatException for a non-numeric first field. That
                    // exception is not caught here, so the config stays unchanged and no load
                    // starts.
                    autonativeAdSlotConfig.teaserId = infos[0].toInt()
                    autonativeAdSlotConfig.targetUrl = infos[1]
                    // loading autonatice teaser for this slot
                    loadAutoNativeAd()
                }
            }
        }

    }

    /**
     * Only logs; no request is made and listeners are not called.
     */
    override fun reloadAd() {
        Timber.i("trying to reload Autonative slot - not yet implemented")
    }

}
