/*
 * Pairs a PlayerView with an ExoPlayer, attaching the player to the view and turning off the
 * view's built-in controller at construction.
 */
package tv.zenvotor.smartclientandroid.lib.video_player

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.PlayerView

data class ExoHolder(
    override val playerView: PlayerView,
    override val player: ExoPlayer
) : IExoHolder {

    init {
        playerView.useController = false
        playerView.player = player
    }
}
