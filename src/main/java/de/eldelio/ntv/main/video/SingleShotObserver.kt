/*
 * Resumes the coroutine on the LiveData's first value, whatever it is, then stops observing.
 */
package de.eldelio.ntv.main.video

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.CancellableContinuation

class SingleShotObserver(
    private val liveData: LiveData<Boolean>,
    private val continuation: CancellableContinuation<Unit>,
) : Observer<Boolean> {

    override fun onChanged(value: Boolean) = onSingleChange(value)
    private fun onSingleChange(value: Boolean) {
        // Removing first keeps later values from resuming it again.
        liveData.removeObserver(this)
        continuation.resume(Unit, null)
    }
}
