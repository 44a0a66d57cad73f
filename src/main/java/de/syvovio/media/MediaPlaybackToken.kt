package de.syvovio.media

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The app's one media playback slot. A player acquires it before it plays; players that observe
 * [owner] stop when another one takes it. Called on the main thread.
 */
object MediaPlaybackToken {
    private val ownerLiveData = MutableLiveData<Any?>(null)

    /** The current holder, null while nobody plays. */
    val owner: LiveData<Any?>
        get() = ownerLiveData

    @JvmStatic
    fun acquire(owner: Any) {
        if (ownerLiveData.value !== owner) ownerLiveData.value = owner
    }

    /** Frees the slot only if [owner] still holds it. */
    @JvmStatic
    fun release(owner: Any) {
        if (ownerLiveData.value === owner) ownerLiveData.value = null
    }
}
