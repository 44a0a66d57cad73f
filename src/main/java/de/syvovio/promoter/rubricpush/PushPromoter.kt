package de.syvovio.promoter.rubricpush

import de.eldelio.ntv.appframe.ApplicationConfig
import de.eldelio.ntv.notification.NewsPreferences

/**
 * The promoter that offers a rubric's push messages: the configuration says whether it is on,
 * the repository holds the reader's answers, the news preferences the channels taken.
 */
class PushPromoter(
    val config: ApplicationConfig,
    val repository: PushPromoterRepository,
    val newsPreferences: NewsPreferences,
)
