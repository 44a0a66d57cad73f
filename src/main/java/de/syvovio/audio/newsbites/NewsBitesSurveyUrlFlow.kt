/*
 * Adapts an application-config flow into a survey Uri flow, building a fresh
 * NewsBitesSurveyUrlCollector with the given repository on every collect call.
 */
package de.syvovio.audio.newsbites

import android.net.Uri
import de.eldelio.ntv.appframe.ApplicationConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NewsBitesSurveyUrlFlow(private val upstream: Flow<ApplicationConfig>, private val repository: NewsBitesRepository) : Flow<Uri?> {
    override suspend fun collect(collector: FlowCollector<Uri?>) {
        upstream.collect(NewsBitesSurveyUrlCollector(collector, repository))
    }
}
