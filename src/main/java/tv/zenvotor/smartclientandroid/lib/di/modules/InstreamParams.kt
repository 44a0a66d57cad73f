/*
 * Bundles what an instream ad session needs: a player source, the view the video renders into, the
 * overlay for ad UI, configuration and the ad slots. The primary constructor is private, so
 * callers go through the two public constructors, each of which sets only one of playerDelegate or
 * playerWrapper.
 */
package tv.zenvotor.smartclientandroid.lib.di.modules

import android.view.View
import android.view.ViewGroup
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.SxSequencerAdSlot
import tv.zenvotor.smartclientandroid.lib.instream.SxInstreamPlayerDelegate
import tv.zenvotor.smartclientandroid.lib.video_player.SxInstreamVideoPlayerWrapper

data class InstreamParams private constructor(
    val playerDelegate: SxInstreamPlayerDelegate? = null,
    val playerWrapper: SxInstreamVideoPlayerWrapper? = null,
    val surface: View,
    val overlay: ViewGroup,

    val config: SxConfiguration,
    val adSlots: List<SxSequencerAdSlot>
) {
    constructor(
        playerDelegate: SxInstreamPlayerDelegate,
        surface: View,
        overlay: ViewGroup,
        config: SxConfiguration,
        adSlots: List<SxSequencerAdSlot>
    ) : this(playerDelegate, null, surface, overlay, config, adSlots)

    /**
     * Takes surface and overlay from the wrapper's surfaceView and overlayContainer, which are
     * read once at construction.
     */
    constructor(
        playerWrapper: SxInstreamVideoPlayerWrapper,
        config: SxConfiguration,
        adSlots: List<SxSequencerAdSlot>
    ) : this(
        null,
        playerWrapper,
        playerWrapper.surfaceView,
        playerWrapper.overlayContainer,
        config,
        adSlots
    )
}
