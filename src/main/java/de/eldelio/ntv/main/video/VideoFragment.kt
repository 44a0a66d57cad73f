/*
 * Finds the player controls view under the fragment binding's root and binds it, returning null
 * when the inflated layout has no such view.
 */
package de.eldelio.ntv.main.video

import android.view.View

import de.eldelio.ntv.newsreader.lib.R
import de.eldelio.ntv.newsreader.lib.databinding.FragmentVideoBinding
import de.eldelio.ntv.newsreader.lib.databinding.VideoPlayerControlsBinding

fun FragmentVideoBinding.playerControlBinding(): VideoPlayerControlsBinding? {
    val binding = root.findViewById<View>(R.id.player_controls)
    return if (binding != null) VideoPlayerControlsBinding.bind(binding) else null
}
