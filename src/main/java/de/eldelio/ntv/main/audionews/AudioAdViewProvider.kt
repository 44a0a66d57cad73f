package de.eldelio.ntv.main.audionews

import android.view.ViewGroup
import com.google.android.exoplayer2.ui.AdViewProvider

/**
 * Audio ads show nothing: there is no view for an ad overlay.
 */
object AudioAdViewProvider : AdViewProvider {
    override fun getAdViewGroup(): ViewGroup? = null
}
