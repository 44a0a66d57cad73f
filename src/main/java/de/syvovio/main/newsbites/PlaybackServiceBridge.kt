/*
 * Binds the audio playback service while the hosting fragment is started and holds the connected
 * binder along with a media controller built from the binder's session token. Registering as a
 * lifecycle observer at construction makes onStart bind the service and onStop unbind it. Between
 * those calls, the connection callbacks fill and clear the binder and controller fields.
 */
package de.syvovio.main.newsbites

import android.support.v4.media.session.MediaControllerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import de.eldelio.ntv.main.audionews.AudioPlaybackBinder
import de.eldelio.ntv.main.audionews.AudioPlaybackService
import de.eldelio.ntv.main.audionews.AudioPlaybackServiceConnection

/** Binds [AudioPlaybackService] while the fragment is started and keeps a media controller for its session. */
class PlaybackServiceBridge(private val fragment: Fragment) : DefaultLifecycleObserver {

  init {
    fragment.lifecycle.addObserver(this)
  }

  val viewModel by fragment.activityViewModels<ActivityNewsBitesViewModel>()
  private val audioPlaybackServiceConnection: AudioPlaybackServiceConnection =
    object : AudioPlaybackServiceConnection() {

      override fun onServiceConnected(binder: AudioPlaybackBinder) {
        // Inside apply, this is the session token. When the binder has none, the binder is still
        // stored but mediaController stays null.
        binder.sessionToken?.apply {
          mediaController = MediaControllerCompat(fragment.requireContext(), this)
        }
        this@PlaybackServiceBridge.audioPlaybackBinder = binder
      }

      override fun onServiceDisconnected() {
        audioPlaybackBinder = null
        mediaController = null
      }
    }

  /**
   * Null before the service connects and again after it disconnects.
   */
  var audioPlaybackBinder: AudioPlaybackBinder? = null

  private var mediaController: MediaControllerCompat? = null

  override fun onStart(owner: LifecycleOwner) {
    fragment.requireContext().let { context ->
      AudioPlaybackService.bind(context, audioPlaybackServiceConnection)
    }
  }

  override fun onStop(owner: LifecycleOwner) {
    fragment.requireContext().unbindService(audioPlaybackServiceConnection)
  }

}
