package de.syvovio.audio.newsbites

import de.eldelio.ntv.appframe.ApplicationConfig
import de.eldelio.ntv.config.Properties

/**
 * The news update settings of the configuration: the offered data sources, from the section
 * "newsbites.datasources" (one sub-section per source with url, title and description; sources
 * missing one of them are left out).
 */
class NewsBitesProperties(properties: Properties?) {
    val dataSources: List<DataSource> =
        properties?.subProperties?.mapNotNull { (id, source) ->
            val url = source["url"]
            val title = source["title"]
            val description = source["description"]
            if (url != null && title != null && description != null) DataSource(id, url, title, description) else null
        } ?: emptyList()
}

val ApplicationConfig.newsBitesProperties: NewsBitesProperties
    get() = NewsBitesProperties(config.properties.subProperties["newsbites.datasources"])

/** The survey page of the news update, null when the configuration names none. */
val ApplicationConfig.newsBitesSurveyUrl: String?
    get() = config.properties["newsbites.surveyurl"]
