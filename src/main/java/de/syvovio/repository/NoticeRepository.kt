/*
 * Exposes the notice from the application config until it has been marked delivered. Config
 * updates feed a notice flow, which is combined with the last delivered tag, so a changed config
 * or a delivery causes a new emission.
 */
package de.syvovio.repository

import de.eldelio.ntv.appframe.ApplicationConfig
import de.eldelio.ntv.appframe.applicationConfigUpdateFlow
import de.eldelio.ntv.config.AppSettings
import de.syvovio.model.notice.Notice
import de.syvovio.model.notice.extractNotice

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

internal class NoticeRepository(applicationConfig: ApplicationConfig, private val globalPreferences: AppSettings) {

    private val applicationConfigFlow = applicationConfigUpdateFlow(initialConfig = applicationConfig)
    private val currentNoticeFlow: Flow<Notice?> = applicationConfigFlow.map { config ->
        config.properties?.extractNotice()
    }
    private val deliveryMutableStateFlow = MutableStateFlow(globalPreferences.noticeTag)
    /**
     * A notice is emitted only when its tag differs from the delivered tag. For example, if the
     * config notice has tag "b" and the stored tag is "a", the notice is emitted. After
     * setNoticeDelivered, the stored tag becomes "b" and the flow emits null.
     */
    val pendingNoticeFlow: Flow<Notice?> = combine(currentNoticeFlow, deliveryMutableStateFlow) { currentNotice, currentNoticeTag ->
        if (currentNotice != null && currentNotice.tag != currentNoticeTag) currentNotice else null
    }

    fun setNoticeDelivered(notice: Notice) {
        // The tag is persisted first so the delivered state survives restarts; updating the state
        // flow then makes pendingNoticeFlow re-evaluate.
        globalPreferences.noticeTag = notice.tag
        deliveryMutableStateFlow.value = notice.tag
    }
}
