/*
 * Emits the throwable to the collector, wrapped as a failed Result.
 */
package de.syvovio.billing

import kotlinx.coroutines.flow.FlowCollector

suspend fun emitFailure(
    flowCollector: FlowCollector<Result<Unit>>,
    throwable: Throwable
) {
    flowCollector.emit(Result.failure(throwable))
}
