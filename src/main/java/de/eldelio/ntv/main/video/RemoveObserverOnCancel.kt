/*
 * Removes the given observer from its LiveData whenever invoked, ignoring the Throwable, so no
 * later value reaches it.
 */
package de.eldelio.ntv.main.video

import androidx.lifecycle.LiveData

private class RemoveObserverOnCancel(
    private val liveData: LiveData<Boolean>,
    private val observer: SingleShotObserver,
) : (Throwable?) -> Unit {

    override operator fun invoke(e: Throwable?) = onFailure(e)
    private fun onFailure(e: Throwable?) = liveData.removeObserver(observer)
}
