/*
 * Wires the ad client's core objects into one Koin module, each as a lazily created singleton.
 * Each concrete class is registered once, and each of its interfaces resolves through get of that
 * concrete type, so every role shares one instance. Context comes from a View that must be
 * resolvable in the same container, and AudioManager and BrowserHelper build on that Context.
 */
package tv.zenvotor.smartclientandroid.lib.di.modules

import android.content.Context
import android.media.AudioManager
import android.view.View
import org.koin.core.module.Module
import org.koin.dsl.module
import tv.zenvotor.smartclientandroid.lib.SxAdSlotController
import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.di.KoinDi
import tv.zenvotor.smartclientandroid.lib.outstream.VisibilityObserver
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.ClickThroughHandler
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.CoreCommandDispatcher
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.EventDispatcher
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.EventRequester
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.IClickThroughHandler
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.IMuteToggle
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.IVolumeState
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.IWebViewHolder
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.JavaScriptProxy
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.MediaVolumeController
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SmartCoreFacade
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SmartCoreFacadeImpl
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SmartCoreJsInterface
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SxAdOverlayContainer
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.TimeUpdateDispatcher
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.WebViewController
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.WebViewHolder
import tv.zenvotor.smartclientandroid.lib.utils.BrowserHelper
import tv.zenvotor.smartclientandroid.lib.utils.TrackerRecorder

fun coreModule(): Module = module {
    // All Context consumers here get the View's own context, and resolution fails if no View is
    // registered.
    single { get<View>().context }
    single { SmartCoreFacadeImpl(get<IKoinDi>()) }
    // Delegating to the registered impl keeps the facade and the JS interface as one object with
    // shared state. A separate constructor call here would create a second instance.
    single<SmartCoreFacade> { get<SmartCoreFacadeImpl>() }
    single<SmartCoreJsInterface> { get<SmartCoreFacadeImpl>() }
    single { TrackerRecorder() }
    // Some definitions ask for KoinDi and others for IKoinDi, so both types must be registered in
    // the container.
    single { SxAdSlotController(get<KoinDi>()) }
    single { WebViewHolder(get<IKoinDi>()) }
    single<IWebViewHolder> { get<WebViewHolder>() }
    single { WebViewController(get<IKoinDi>()) }
    // One WebViewController serves as command dispatcher, JavaScript proxy and event dispatcher.
    single<CoreCommandDispatcher> { get<WebViewController>() }
    single<JavaScriptProxy> { get<WebViewController>() }
    single<EventDispatcher> { get<WebViewController>() }
    single { SxAdOverlayContainer(get<IKoinDi>()) }
    single { EventRequester(get<KoinDi>()) }
    single { TimeUpdateDispatcher(get<KoinDi>()) }
    single { VisibilityObserver(get<IKoinDi>()) }
    // The cast throws if getSystemService returns no AudioManager.
    single<AudioManager> { get<Context>().getSystemService(Context.AUDIO_SERVICE) as AudioManager }
    // The mute toggle and the volume state read and change this one instance.
    single { MediaVolumeController.create(get<IKoinDi>()) }
    single<IMuteToggle> { get<MediaVolumeController>() }
    single<IVolumeState> { get<MediaVolumeController>() }
    single {
        BrowserHelper(get<Context>())
    }
    // Only the interface is registered, so get<ClickThroughHandler>() does not resolve.
    single<IClickThroughHandler> {
        ClickThroughHandler(get<KoinDi>())
    }
}
