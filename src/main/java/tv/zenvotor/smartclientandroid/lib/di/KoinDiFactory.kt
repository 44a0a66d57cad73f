/*
 * Creates KoinDi containers for the two ad use cases. Each one installs constants, error-level
 * Android logging and coroutine scopes before its use-case modules, and the callback's last
 * expression tells KoinDi which counter to update.
 */
package tv.zenvotor.smartclientandroid.lib.di

import org.koin.android.ext.koin.androidLogger
import org.koin.core.logger.Level
import tv.zenvotor.smartclientandroid.lib.di.modules.constantsModule
import tv.zenvotor.smartclientandroid.lib.di.modules.InstreamParams
import tv.zenvotor.smartclientandroid.lib.di.modules.OutstreamParams
import tv.zenvotor.smartclientandroid.lib.dto.SxAdUseCase

object KoinDiFactory : KoinDiModuleLoader {

    fun InstreamDi(
        params: InstreamParams
    ): KoinDi {
        return KoinDi {
            it.constantsModule()
            it.androidLogger(Level.ERROR)
            it.coroutineScope()
            it.instream(
                params = params
            )
            // The lambda's result is stored as the container's use case.
            SxAdUseCase.INSTREAM
        }
    }

    fun OutstreamDi(
        params: OutstreamParams
    ): KoinDi {
        return KoinDi {
            it.constantsModule()
            it.androidLogger(Level.ERROR)
            it.coroutineScope()
            // Only the outstream setup installs the video player module, and it does so before the
            // outstream module.
            it.videoPlayer(
                params = params
            )
            it.outstream(
                params = params
            )
            SxAdUseCase.OUTSTREAM
        }
    }
}
