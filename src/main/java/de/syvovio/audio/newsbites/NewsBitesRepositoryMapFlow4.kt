package de.syvovio.audio.newsbites

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Cold flow; each collect re-collects upstream through a fresh collector.
 */
class NewsBitesRepositoryMapFlow4(private val upstream: Flow<List<DataSource>>) : Flow<Map<String, DataSource>> {
    override suspend fun collect(collector: FlowCollector<Map<String, DataSource>>) {
        upstream.collect(NewsBitesRepositoryMapCollector4(collector))
    }
}
