/*
 * Video survey settings, built by readSurveyConfig from configuration properties.
 */
package de.eldelio.ntv.main.video

internal class SurveyConfig(
    val url: String,
    val id: String,
    val maxCount: Int,
    val penaltyMs: Long,
)
