/*
 * Builds video survey settings from the loaded configuration's properties; a missing survey URL,
 * or no configuration, yields null.
 */
package de.eldelio.ntv.main.video

import de.eldelio.ntv.appframe.ApplicationConfig
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * The id defaults to the URL, maxCount defaults to 3 when missing or not an Int, penalty seconds
 * become milliseconds (60 → 60,000), defaulting to one day, 86,400,000 ms.
 */
internal fun ApplicationConfig.readSurveyConfig(): SurveyConfig? = getConfigValues()["video.survey.url"]?.let { url ->
    SurveyConfig(
        url,
        getConfigValues()["video.survey.id"] ?: url,
        getConfigValues()["video.survey.closed.maxCount"]?.toIntOrNull() ?: 3,
        getConfigValues()["video.survey.closed.penaltySeconds"]?.toLongOrNull()?.let { it * 1000 } ?: 1.toDuration(DurationUnit.DAYS).inWholeMilliseconds
    )
}

/**
 * The configuration's plain properties; empty while no configuration is loaded.
 */
private fun ApplicationConfig.getConfigValues(): Map<String, String> = config?.properties ?: emptyMap()
