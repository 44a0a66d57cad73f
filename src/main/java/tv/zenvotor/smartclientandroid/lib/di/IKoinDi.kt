/*
 * Koin component exposing an id, a loaded flag, an unload callback and unloading.
 */
package tv.zenvotor.smartclientandroid.lib.di

import org.koin.core.KoinComponent

interface IKoinDi : KoinComponent {

    val id: Long

    var onUnload: () -> Unit

    val loaded: Boolean

    fun unloadDi()
}
