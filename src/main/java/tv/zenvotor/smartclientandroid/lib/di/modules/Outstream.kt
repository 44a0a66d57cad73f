/*
 * Builds the Koin module for an outstream ad session, registering the use case, the caller's
 * params and config, the core and observer modules, and a state machine that also serves as the ad
 * slot delegate.
 */
package tv.zenvotor.smartclientandroid.lib.di.modules

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import org.koin.core.KoinApplication
import org.koin.dsl.module
import tv.zenvotor.smartclientandroid.lib.di.KoinDi
import tv.zenvotor.smartclientandroid.lib.dto.SxAdUseCase
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamStateMachine
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SxAdSlotDelegate

fun KoinApplication.outstreamModule(params: OutstreamParams) = module {
    // from this world
    single<SxAdUseCase> { SxAdUseCase.OUTSTREAM }
    single<OutstreamParams> { params }
    single<SxConfiguration> { params.config }

    // from other
    this@outstreamModule.modules(coreModule(), observerModule())
    // Null unless the Koin Context is a FragmentActivity; an application context, for example,
    // yields null.
    single<FragmentManager?> { (get<Context>() as? FragmentActivity)?.supportFragmentManager }

    // from StateMachines
    single { OutstreamStateMachine(get<KoinDi>()) }

    single<SxAdSlotDelegate> { get<OutstreamStateMachine>() }
}
