/*
 * Provides chainable KoinApplication extensions that each register one module built by the modules
 * package and return the application, so an implementing class can compose setup as a chain such
 * as coroutineScope().instream(params).
 */
package tv.zenvotor.smartclientandroid.lib.di

import org.koin.core.KoinApplication
import tv.zenvotor.smartclientandroid.lib.di.modules.InstreamParams
import tv.zenvotor.smartclientandroid.lib.di.modules.OutstreamParams
import tv.zenvotor.smartclientandroid.lib.di.modules.coroutineScopeModule
import tv.zenvotor.smartclientandroid.lib.di.modules.instreamModule
import tv.zenvotor.smartclientandroid.lib.di.modules.outstreamModule
import tv.zenvotor.smartclientandroid.lib.di.modules.videoPlayerModule

interface KoinDiModuleLoader {

    fun KoinApplication.coroutineScope(): KoinApplication =
        modules(coroutineScopeModule())

    fun KoinApplication.instream(params: InstreamParams): KoinApplication =
        modules(instreamModule(params))

    fun KoinApplication.outstream(params: OutstreamParams): KoinApplication =
        modules(outstreamModule(params))

    /**
     * Takes OutstreamParams but passes only its playerView on to videoPlayerModule.
     */
    fun KoinApplication.videoPlayer(params: OutstreamParams): KoinApplication =
        modules(videoPlayerModule(params.playerView))

}
