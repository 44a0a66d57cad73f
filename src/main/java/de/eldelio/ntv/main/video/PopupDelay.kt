package de.eldelio.ntv.main.video

import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay

internal object PopupDelay {

    // A change to true is passed on only after five seconds
    suspend operator fun invoke(popupOnNextChange: Boolean): Boolean {
        // False is returned at once; only true values wait the five seconds.
        if (popupOnNextChange) delay(5.toDuration(DurationUnit.SECONDS))
        return popupOnNextChange
    }
}
