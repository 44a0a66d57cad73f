package tv.zenvotor.smartclientandroid.lib

import android.content.Context
import android.net.Uri
import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import org.koin.core.inject
import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.di.KoinDi
import tv.zenvotor.smartclientandroid.lib.di.KoinDiFactory
import tv.zenvotor.smartclientandroid.lib.di.modules.InstreamParams
import tv.zenvotor.smartclientandroid.lib.di.modules.OutstreamParams
import tv.zenvotor.smartclientandroid.lib.dto.SxAdSlot
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SxAdSlotDelegate
import dev.ixbelio.utils.misc.asUnit

class SxAdSlotController(di: KoinDi) : IKoinDi by di {

    private val defScope: DefaultCoroutineScope by inject()

    private val mainScope: MainCoroutineScope by inject()

    internal val context: Context by inject()

    private val delegate: SxAdSlotDelegate by inject()

    /**
     * The delegate is told about this controller from a coroutine on mainScope, not inside the
     * constructor, so it may not have the controller yet when create() returns.
     */
    init {
        mainScope.launchEx {
            delegate.onControllerAvailable(this@SxAdSlotController)
        }
    }

    /**
     * The delegate is released while the DI container that supplied it is still loaded. unloadDi()
     * then drops that container, so the controller should not be used afterwards.
     */
    fun release() {
        delegate.release()
        unloadDi()
    }

    /**
     * Fire-and-forget: returns at once. The Job is discarded, and the slot starts later on
     * defScope.
     */
    fun startAd() {
        defScope.launchEx {
            delegate.startAdSlot()
        }.asUnit()
    }

    suspend fun loadAd(
        adTag: String,
        autoPlay: Boolean = true,
        opener: String? = null,
        closer: String? = null,
        bumper: String? = null
    ) = loadAd(SxAdSlot(adTag, autoPlay, opener, closer = closer, bumper = bumper))

    /**
     * Same as the overload above, but autoPlay is always true.
     */
    suspend fun loadAd(
        adTag: String,
        opener: String? = null,
        closer: String? = null,
        bumper: String? = null
    ) = loadAd(SxAdSlot(adTag, true, opener, closer = closer, bumper = bumper))

    /**
     * Each Uri is passed on as its toString(); a null Uri stays null.
     */
    suspend fun loadAd(adTag: Uri, autoPlay: Boolean = true, opener: Uri? = null, closer: Uri? = null, bumper: Uri? = null) =
        loadAd(adTag.toString(), autoPlay, opener?.toString(), closer?.toString(), bumper?.toString())

    suspend fun loadAd(adTag: Uri, opener: Uri? = null, closer: Uri? = null, bumper: Uri? = null) =
        loadAd(adTag.toString(), opener?.toString(), closer?.toString(), bumper?.toString())

    suspend fun loadAd(adSlot: SxAdSlot) {
        delegate.loadAd(adSlot)
    }

    companion object {
        /**
         * Each call builds a new DI container, so every controller gets its own object graph,
         * which release() unloads again.
         */
        fun create(
            params: InstreamParams
        ): SxAdSlotController = KoinDiFactory.InstreamDi(params).getKoin().get()


        fun create(
            params: OutstreamParams
        ): SxAdSlotController = KoinDiFactory.OutstreamDi(params).getKoin().get()

    }
}
