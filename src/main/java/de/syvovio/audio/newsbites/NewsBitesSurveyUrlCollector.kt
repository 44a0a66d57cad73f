/*
 * Reads the "newsbites.surveyurl" value from each application config and emits it parsed as an
 * Android Uri, producing exactly one emission for every config that arrives upstream.
 */
package de.syvovio.audio.newsbites

import android.net.Uri
import de.eldelio.ntv.appframe.ApplicationConfig
import kotlinx.coroutines.flow.FlowCollector

class NewsBitesSurveyUrlCollector(private val downstream: FlowCollector<Uri?>, private val repository: NewsBitesRepository) : FlowCollector<ApplicationConfig> {
    override suspend fun emit(value: ApplicationConfig) {
        val surveyUrl = value.properties["newsbites.surveyurl"] as String?
        // An unparsable or missing survey URL is emitted as null
        return downstream.emit(runCatching {
            Uri.parse(surveyUrl)
        }.getOrNull())
    }
}
