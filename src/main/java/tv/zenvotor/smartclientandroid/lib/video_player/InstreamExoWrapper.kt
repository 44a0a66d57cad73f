package tv.zenvotor.smartclientandroid.lib.video_player

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.PlayerView

import dev.ixbelio.utils.misc.asUnit
import tv.zenvotor.smartclientandroid.lib.utils.toGone

/**
 * The public constructor below builds the player and holder from the view.
 */
open class InstreamExoWrapper private constructor(
    private val contentUrl: String,
    playerHolder: IExoHolder,
    videoLoader: IExoVideoLoader = IExoVideoLoader.ExoVideoLoader(playerHolder),
    videoSwitcher: IExoVideoSwitcher = ExoVideoSwitcher(playerHolder)
) : ExoWrapper(playerHolder, videoLoader), IExoVideoSwitcher by videoSwitcher,
    SxInstreamVideoPlayerWrapper {

    /**
     * The default switcher builds its own loader, so a custom videoLoader does not change how
     * showAd and showContent load media.
     */
    constructor(
        playerView: PlayerView,
        contentUrl: String,
        player: ExoPlayer = createDefaultPlayer(playerView.context),
        playerHolder: IExoHolder = ExoHolder(playerView, player),
        videoLoader: IExoVideoLoader = IExoVideoLoader.ExoVideoLoader(playerHolder),
        videoSwitcher: IExoVideoSwitcher = ExoVideoSwitcher(playerHolder)
    ) : this(contentUrl, playerHolder, videoLoader, videoSwitcher)

    /**
     * Sets mediaUrl and enables updateJob before switching the player to the ad.
     */
    override fun loadAd(url: String) {
        mediaUrl = url
        updateJob.active = true
        showAd(url)
    }

    /**
     * Always plays the contentUrl given at construction; mediaUrl is not set here.
     */
    override suspend fun loadContent() {
        updateJob.active = true
        showContent(contentUrl)
    }

    override suspend fun sequenceFinished(): Unit = playerView.toGone().asUnit()
}
