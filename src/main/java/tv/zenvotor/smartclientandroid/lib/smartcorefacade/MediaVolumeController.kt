/*
 * Keeps the device music-stream volume in step with a volume and mute state that every controller
 * built through create shares. A change to the shared volume is written to the AudioManager on the
 * main scope and reported to the facade as a volume event. A system settings change comes back
 * through onChange and updates the shared volume and mute. Muting saves the current volume and
 * sets it to zero, and unmuting restores it. Call release to stop observing both sides.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.net.Uri
import android.os.Handler
import android.provider.Settings
import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import dev.ixbelio.utils.log.Log
import org.koin.core.inject
import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.dto.SxEventType

internal class MediaVolumeController private constructor(
    koinDi: IKoinDi,
    volumeState: IVolumeState,
) : ContentObserver(Handler()), IVolumeState by volumeState, IMuteToggle, IKoinDi by koinDi {

    companion object {
        /**
         * One volume state for every ad player of the app, so they share volume and mute.
         */
        private var globalVolumeStateHolder: IVolumeState? = null


        /**
         * Only the first call reads the stream level to seed the shared state, e.g. raw 6 of max
         * 15 gives 0.4. Later calls reuse that state and ignore the current level.
         */
        fun create(koinDi: IKoinDi): MediaVolumeController {
            var volumeState = globalVolumeStateHolder
            if (volumeState == null) {
                val manager: AudioManager = koinDi.getKoin().get()

                val volume =
                    manager.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / manager.getStreamMaxVolume(
                        AudioManager.STREAM_MUSIC
                    )

                volumeState = DefaultVolumeState(volume)
                globalVolumeStateHolder = volumeState
            }

            return MediaVolumeController(koinDi, volumeState)
        }
    }

    private val mainScope: MainCoroutineScope by inject()
    private val facade: SmartCoreFacade by inject()
    private val context: Context by inject()
    private val manager: AudioManager by inject()
    private val maxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    /**
     * Starts at -1, which no stream level matches, so the first settings change always updates the
     * state.
     */
    private var previousRawVolume = -1
    @Volatile
    private var released = false
    /**
     * Volume that unmute restores, as a fraction of max; until a mute saves one, it is the stream
     * level at construction.
     */
    private var unMuteVolume = rawVolume.toFloat() / maxVolume

    private var volumeUnObserve: () -> Unit
    private var muteUnObserve: () -> Unit

    init {
        volumeUnObserve = volumeObservable.observe { newValue ->
            mainScope.launchEx {
                Log.v("volume changed to $newValue")
                // The conversion truncates, e.g. 0.5 at max 15 sets raw level 7.
                rawVolume = (newValue * maxVolume).toInt()
                facade.eventTypeUnfiltered = SxEventType.VOLUME_CHANGED
            }
        }

        muteUnObserve = muteObservable.observe { newValue ->

            mainScope.launchEx {
                Log.v("mute changed to $newValue")
                // Muting at zero volume leaves the saved value unchanged. Unmuting only restores
                // it while the volume is still zero.
                if (newValue && volume > 0f) {
                    unMuteVolume = volume
                    volume = 0f
                } else if (!newValue && volume == 0f) {
                    volume = unMuteVolume
                }
            }
        }

        // Registration runs later on the main scope and is skipped if release has already run, so
        // it never follows a release.
        registerContentObserver()
    }

    private var rawVolume: Int
        get() = manager.getStreamVolume(AudioManager.STREAM_MUSIC)
        set(value) = manager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0)

    override fun deliverSelfNotifications(): Boolean {
        return false
    }

    private fun registerContentObserver() = context.apply {
        mainScope.launchEx {
            if (!released) {
                applicationContext.contentResolver.registerContentObserver(
                    Settings.System.CONTENT_URI, true, this@MediaVolumeController
                )
            }
        }
    }

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)

        // Any change to Settings.System arrives here, and only a changed stream level gets
        // through. Updating volume and mute here also triggers the observers registered in init.
        if (!selfChange && previousRawVolume != rawVolume) {
            previousRawVolume = rawVolume
            volume = rawVolume.toFloat() / maxVolume
            mute = rawVolume == 0
        }
    }

    /**
     * Setting released first stops a registration that is still waiting on the main scope.
     */
    fun release() {
        released = true
        volumeUnObserve()
        muteUnObserve()
        context.applicationContext.contentResolver.unregisterContentObserver(this)
    }
}
