/*
 * Base view model for news bites screens. It gives subclasses the shared repository and a UI
 * tracking helper.
 */
package de.syvovio.main.newsbites

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import de.eldelio.ntv.appframe.AppFrameAccess
import de.eldelio.ntv.data.content.AudioArticle
import de.syvovio.audio.newsbites.DataSource
import de.syvovio.audio.newsbites.NewsBitesRepository

abstract class NewsBitesViewModel(
    application: Application
) : AndroidViewModel(application) {

    protected val newsBitesRepository: NewsBitesRepository =
        AppFrameAccess.from(this).newsBitesRepository

    /**
     * The context uses getters, so each tracking call reads the repository's flows at that moment
     * rather than values captured at construction. Either value can be null when nothing is
     * loaded.
     */
    protected val tracking = NewsBitesUITracking(
        object : NewsBitesUITracking.Context {
            override val audioArticle: AudioArticle?
                get() = newsBitesRepository.latestNewsBitesArticleFlow.value
            override val dataSource: DataSource?
                get() = newsBitesRepository.currentDataSourceSharedFlow.value
        },
        AppFrameAccess.from(this)
    )

}
