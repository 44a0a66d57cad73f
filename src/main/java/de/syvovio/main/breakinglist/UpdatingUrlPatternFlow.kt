/*
 * Turns application-config updates into a shared stream of the pushed-article feed URL, with the
 * style placeholder filled in. Duplicate URLs are filtered out. The latest value is replayed to
 * each new subscriber.
 */
package de.syvovio.main.breakinglist

import de.eldelio.ntv.appframe.ApplicationConfig
import de.eldelio.ntv.appframe.applicationConfigUpdateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn

class UpdatingUrlPatternFlow(
    coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Default),
    applicationConfig: ApplicationConfig
) {
    private val updatingApplicationConfigFlow = applicationConfig.applicationConfigUpdateFlow()

    /**
     * the pushed article feed url pattern with the style placeholder filled in
     */
    val urlPatternFlow: SharedFlow<String> = updatingApplicationConfigFlow.map { it.pushedArticleFeedUrlPattern}
        .map { it.replace("{style}", "artikelDasNeueste") }
        .distinctUntilChanged()
        .shareIn(coroutineScope, SharingStarted.WhileSubscribed(), 1)
}
