/*
 * Reacts to a new display variant by showing the progress indicator only for variants listed in
 * the config. It then resyncs the click-through state on the machine.
 */
package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.ExecutorScope

internal class OnVariantChanged(
    private val machine: BaseOutstreamStateMachine
) {

    suspend fun ExecutorScope.invoke() {
        eventData<OutstreamData.Variant>().variant.let { variant ->
            machine.adOverlayContainer.progressVisible =
                machine.config.variantsWithProgress.contains(variant)
        }
        machine.syncClickThroughActive()
    }
}
