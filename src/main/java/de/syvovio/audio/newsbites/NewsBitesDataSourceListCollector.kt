/*
 * Turns one configuration section into a list of data sources: each sub-entry becomes a DataSource
 * with the entry's key as its id plus its url, title and description strings.
 */
package de.syvovio.audio.newsbites

import de.eldelio.ntv.config.Properties
import kotlinx.coroutines.flow.FlowCollector

class NewsBitesDataSourceListCollector(private val downstream: FlowCollector<List<DataSource>>) : FlowCollector<Properties?> {
    override suspend fun emit(value: Properties?) {
        // A null section emits an empty list rather than null.
        return downstream.emit(value?.subProperties?.mapNotNull { dataSource ->
            val url = dataSource.value["url"] as String?
            val title = dataSource.value["title"] as String?
            val description = dataSource.value["description"] as String?
            // Entries lacking url, title or description are skipped
            if (url != null && title != null && description != null) {
                DataSource(dataSource.key, url, title, description)
            } else {
                null
            }
        } ?: emptyList())
    }
}
