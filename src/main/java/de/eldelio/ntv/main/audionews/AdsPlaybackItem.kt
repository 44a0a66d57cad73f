package de.eldelio.ntv.main.audionews

import android.net.Uri
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ads.AdPlaybackState
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.ui.AdViewProvider
import com.google.android.exoplayer2.upstream.DataSpec
import java.io.IOException

/**
 * Stand-in for the audio pre-roll ads loader of one playlist item: no ad server is reachable here,
 * so it hands each started ads source an ad plan without ad groups and the content plays at once.
 * [setAdsEnabled] keeps the service's flag for the item.
 */
class AdsPlaybackItem(val adTagUris: List<Uri>) : AdsLoader {

    var adsEnabled = false
        private set

    fun setAdsEnabled(enabled: Boolean) {
        adsEnabled = enabled
    }

    override fun setPlayer(player: Player?) {
    }

    override fun release() {
    }

    override fun setSupportedContentTypes(vararg contentTypes: Int) {
    }

    override fun start(
        adsMediaSource: AdsMediaSource,
        adTagDataSpec: DataSpec,
        adsId: Any,
        adViewProvider: AdViewProvider,
        eventListener: AdsLoader.EventListener
    ) {
        eventListener.onAdPlaybackState(AdPlaybackState(adsId))
    }

    override fun stop(adsMediaSource: AdsMediaSource, eventListener: AdsLoader.EventListener) {
    }

    override fun handlePrepareComplete(adsMediaSource: AdsMediaSource, adGroupIndex: Int, adIndexInAdGroup: Int) {
    }

    override fun handlePrepareError(adsMediaSource: AdsMediaSource, adGroupIndex: Int, adIndexInAdGroup: Int, exception: IOException) {
    }
}
