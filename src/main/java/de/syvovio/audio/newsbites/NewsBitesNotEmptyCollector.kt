/*
 * Reports for each received map whether it has any entries; an empty map emits false.
 */
package de.syvovio.audio.newsbites

import kotlinx.coroutines.flow.FlowCollector

class NewsBitesNotEmptyCollector(private val downstream: FlowCollector<Boolean?>) : FlowCollector<Map<*, *>> {
    override suspend fun emit(value: Map<*, *>) {
        return downstream.emit(value.isNotEmpty())
    }
}
