/*
 * For each application config received, forwards the sub-section found under
 * "newsbites.datasources", which may be null, so every config yields exactly one emission.
 */
package de.syvovio.audio.newsbites

import de.eldelio.ntv.appframe.ApplicationConfig
import de.eldelio.ntv.config.Properties
import kotlinx.coroutines.flow.FlowCollector

class NewsBitesDataSourcesSectionCollector(private val downstream: FlowCollector<Properties?>) : FlowCollector<ApplicationConfig> {
    override suspend fun emit(value: ApplicationConfig) {
        return downstream.emit(value.properties.subProperties["newsbites.datasources"])
    }
}
