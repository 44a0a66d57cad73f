/*
 * Builds a separate Koin application for each instance and registers the instance in it. A
 * callback then installs the remaining modules and returns the ad use case. Construction copies
 * the configured user agent onto the View resolved from the container and counts the instance in
 * KoinDiCounter. unloadDi undoes this: it cancels the three coroutine scopes, closes the
 * application and decrements the counter.
 */
package tv.zenvotor.smartclientandroid.lib.di

import android.view.View
import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import dev.ixbelio.utils.coroutines.scope.IoCoroutineScope
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import dev.ixbelio.utils.log.Log
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.cancel
import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import tv.zenvotor.smartclientandroid.lib.dto.SxAdUseCase
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.video_player.userAgent

class KoinDi(
    initCallback: (KoinApplication) -> SxAdUseCase
) : IKoinDi {

    private lateinit var useCase : SxAdUseCase

    companion object {
        private val diCounter = AtomicLong(0L)
    }

    /**
     * Ids come from a shared atomic counter, so each instance gets a distinct id, starting at 0.
     */
    override val id: Long = diCounter.getAndIncrement()

    private val kApp = koinApplication {
        val m = module {
            single { this@KoinDi }
            // Binds the same instance under the interface type by resolving the concrete binding.
            single { get<KoinDi>() as IKoinDi }
        }
        modules(m)
        // The callback's modules must define View and SxConfiguration, because both are resolved
        // right below.
        useCase = initCallback.invoke(this)

        val koin = this.koin

        koin.get<View>().userAgent = koin.get<SxConfiguration>().userAgent

        KoinDiCounter.increment(useCase)
    }

    override fun getKoin(): Koin = kApp.koin

    override var onUnload: () -> Unit = {}

    override var loaded : Boolean = true

    override fun unloadDi() {
        // Repeat calls return early, so the counter drops only once per instance.
        if(!loaded) return
        Log.i("unload DI")
        getKoin().get<DefaultCoroutineScope>().cancel()
        getKoin().get<MainCoroutineScope>().cancel()
        getKoin().get<IoCoroutineScope>().cancel()
        kApp.close()
        KoinDiCounter.decrement(useCase)
        onUnload()
        loaded = false
    }
}
