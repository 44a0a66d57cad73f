/*
 * Adapts an application-config flow into a flow of the data-sources section, one emission per
 * config; its output type matches what NewsBitesDataSourceListFlow consumes.
 */
package de.syvovio.audio.newsbites

import de.eldelio.ntv.config.Properties
import de.eldelio.ntv.appframe.ApplicationConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NewsBitesDataSourcesSectionFlow(private val upstream: Flow<ApplicationConfig>) : Flow<Properties?> {
    override suspend fun collect(collector: FlowCollector<Properties?>) {
        upstream.collect(NewsBitesDataSourcesSectionCollector(collector))
    }
}
