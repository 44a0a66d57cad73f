/*
 * Exposes the repository's pending notice as LiveData and lets the UI mark that notice as
 * delivered.
 */
package de.syvovio.main.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import de.eldelio.ntv.appframe.AppComponents
import de.syvovio.model.notice.Notice
import de.syvovio.repository.NoticeRepository
import de.syvovio.util.asLiveData

/**
 * Stellt die ausstehende Notice bereit.
 */
class NoticeViewModel(application: Application) : AndroidViewModel(application) {
    private val noticeRepository = AppComponents.get(this).noticeRepository

    val pendingNoticeLiveData: LiveData<Notice?> = noticeRepository.pendingNoticeFlow.asLiveData(this)

    /**
     * Markiert die aktuell ausstehende Notice als zugestellt.
     */
    fun setDelivered() {
        // Reads the last value held by the LiveData; when it is null, nothing is marked.
        pendingNoticeLiveData.value?.let { noticeRepository.setNoticeDelivered(it) }
    }

}
