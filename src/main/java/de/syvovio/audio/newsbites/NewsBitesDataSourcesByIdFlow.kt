package de.syvovio.audio.newsbites

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Exposes a data-source list flow as a map-by-id flow, passing every upstream list through
 * NewsBitesDataSourcesByIdCollector.
 */
class NewsBitesDataSourcesByIdFlow(private val upstream: Flow<List<DataSource>>) : Flow<Map<String, DataSource>> {
    override suspend fun collect(collector: FlowCollector<Map<String, DataSource>>) {
        upstream.collect(NewsBitesDataSourcesByIdCollector(collector))
    }
}
