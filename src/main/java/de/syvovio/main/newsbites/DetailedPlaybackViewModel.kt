package de.syvovio.main.newsbites

import androidx.lifecycle.ViewModel

/**
 * State of the full player that outlives its view: the collapse button slides in only once.
 */
class DetailedPlaybackViewModel : ViewModel() {
    var collapseButtonAnimationPending = true
}
