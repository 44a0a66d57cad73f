/*
 * Emits everything from surveyPromptSource(model).flow() when receiveNextQuestionThreshold is
 * true; otherwise emits a single false.
 */
package de.eldelio.ntv.main.video

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal suspend inline fun FlowCollector<Boolean>.emitSurveyPrompt(
    receiveNextQuestionThreshold: Boolean,
    model: VideoViewModel,
) = emitAll(if (receiveNextQuestionThreshold) surveyPromptSource(model).flow() else flowOf(false))
