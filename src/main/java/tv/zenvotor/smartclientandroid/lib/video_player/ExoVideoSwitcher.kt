/*
 * Switches one player between ad and content URLs through the delegated loader, remembering where
 * content playback stood. showAd saves the current item index and position only while content is
 * showing, then loads the ad with controls off. showContent reloads the content and seeks back to
 * the saved spot when the URL matches the last content URL.
 */
package tv.zenvotor.smartclientandroid.lib.video_player

import dev.ixbelio.utils.log.Log

/**
 * saves last content video position and window index
 */
open class ExoVideoSwitcher(
    playerHolder: IExoHolder,
    videoLoader: IExoVideoLoader = IExoVideoLoader.ExoVideoLoader(playerHolder)
) : IExoVideoSwitcher, IExoVideoLoader by videoLoader {

    /**
     * Starts false, so an ad shown first saves no content position.
     */
    private var isShowingContent = false
    private var lastContentVideoPosition: Long? = null
    private var lastContentVideoWindowIndex: Int? = null
    private var lastContentVideoUrl: String? = null

    /**
     * sets the given video as current and begins playing
     */
    override fun showAd(url: String) {
        if (isShowingContent) {
            lastContentVideoWindowIndex = player.currentMediaItemIndex
            lastContentVideoPosition = player.currentPosition
        }
        isShowingContent = false
        loadMedia(url, disableSeeking = true, autoPlay = true)
    }

    /**
     * sets the previous video as current and jumps to last position
     */
    override fun showContent(url: String) {
        if (isShowingContent) {
            Log.w("showContent called when already showing content")
            return
        }
        isShowingContent = true
        // A new content URL drops the saved spot. For example, index 0 at 30000 ms saved for one
        // URL is not applied to another URL, which then starts from its default position.
        if (lastContentVideoUrl != url) {
            lastContentVideoPosition = null
            lastContentVideoWindowIndex = null
        }
        lastContentVideoUrl = url
        loadMedia(
            url,
            initPosition = lastContentVideoPosition,
            initWindowIndex = lastContentVideoWindowIndex,
            disableSeeking = false,
            autoPlay = true
        )
    }
}
