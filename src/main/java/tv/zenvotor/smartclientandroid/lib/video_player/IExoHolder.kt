/*
 * Exposes the PlayerView and ExoPlayer that loaders and switchers act on.
 */
package tv.zenvotor.smartclientandroid.lib.video_player

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.PlayerView

interface IExoHolder {

    val playerView: PlayerView

    val player: ExoPlayer
}
