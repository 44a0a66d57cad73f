/*
 * Re-emits each list of data sources as a map keyed by id; when two share an id, the later one
 * wins.
 */
package de.syvovio.audio.newsbites

import kotlinx.coroutines.flow.FlowCollector

class NewsBitesDataSourcesByIdCollector(private val downstream: FlowCollector<Map<String, DataSource>>) : FlowCollector<List<DataSource>> {
    override suspend fun emit(value: List<DataSource>) {
        return downstream.emit(value.associateBy { it.id })
    }
}
