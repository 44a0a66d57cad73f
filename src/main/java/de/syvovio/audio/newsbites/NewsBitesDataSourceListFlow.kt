/*
 * Wraps a flow of configuration sections so each section reaches the collector as a list of data
 * sources, converted by NewsBitesDataSourceListCollector.
 */
package de.syvovio.audio.newsbites

import de.eldelio.ntv.config.Properties
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NewsBitesDataSourceListFlow(private val upstream: Flow<Properties?>) : Flow<List<DataSource>> {
    override suspend fun collect(collector: FlowCollector<List<DataSource>>) {
        upstream.collect(NewsBitesDataSourceListCollector(collector))
    }
}
