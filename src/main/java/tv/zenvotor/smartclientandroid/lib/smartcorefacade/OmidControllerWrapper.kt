/*
 * Declares the calls the facade can make into an OMID integration. A suspending setup takes the
 * facade, the video surface, the overlay container, the configuration and the main scope. The
 * other methods report collapse, ad events, volume, buffering, stop, skip and release.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import android.view.View
import android.view.ViewGroup
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType

interface OmidControllerWrapper {
    suspend fun omidInitialize(
        facade: SmartCoreFacade,
        videoSurfaceView: View,
        overlayContainer: ViewGroup,
        config: SxConfiguration,
        mainScope: MainCoroutineScope,
    )

    fun omidPlayerCollapsed()
    fun omidNewEvent(sxAdInfoEventType: SxAdInfoEventType?)
    fun omidVolumeChanged(volume: Float)
    fun omidBufferingStateChanged(isBuffering: Boolean)
    fun omidStop()
    fun omidAdSkipped()
    fun omidRelease()
}
