/*
 * Finds the view with id player_controls under the fragment's root and binds it, or returns null
 * when absent.
 */
package de.eldelio.ntv.main.video

import android.view.View
import app.ui.binding.FragmentVideoBinding
import app.ui.binding.PlayerControlsBinding
import de.eldelio.lit.ntv.android.R

fun FragmentVideoBinding.findPlayerControls(): PlayerControlsBinding? = root.findViewById<View>(R.id.player_controls)?.let(PlayerControlsBinding::bind)
