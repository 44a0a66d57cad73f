/*
 * Wraps any map flow, such as the by-id data-source map flow, into a flow signalling whether
 * entries exist.
 */
package de.syvovio.audio.newsbites

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NewsBitesNotEmptyFlow(private val upstream: Flow<Map<*, *>>) : Flow<Boolean?> {
    override suspend fun collect(collector: FlowCollector<Boolean?>) {
        upstream.collect(NewsBitesNotEmptyCollector(collector))
    }
}
