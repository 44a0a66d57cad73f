package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import dev.ixbelio.utils.observable.IObservable
import dev.ixbelio.utils.observable.Observable

/**
 * The ad's volume from 0 to 1, and whether it is muted.
 */
interface IVolumeState {
    val volumeObservable: IObservable<Float>
    var volume: Float
    val muteObservable: IObservable<Boolean>
    var mute: Boolean
}

/**
 * The mute button's view of the volume.
 */
interface IMuteToggle {
    val muteObservable: IObservable<Boolean>
    var mute: Boolean

    /** Switches mute and returns the new state. */
    fun toggleMute(): Boolean {
        mute = !mute
        return mute
    }
}

/**
 * Volume and mute kept in memory, starting unmuted at the given volume.
 */
class DefaultVolumeState(volume: Float) : IVolumeState {
    override val volumeObservable: IObservable<Float> = Observable(volume)
    override var volume: Float by volumeObservable
    override val muteObservable: IObservable<Boolean> = Observable(false)
    override var mute: Boolean by muteObservable
}
