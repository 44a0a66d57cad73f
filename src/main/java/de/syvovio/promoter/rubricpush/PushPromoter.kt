package de.syvovio.promoter.rubricpush

import de.eldelio.ntv.appframe.ApplicationConfig
import de.eldelio.ntv.notification.NewsPreferences

/**
 * Offers a rubric's push channel to the reader; it knows the configuration's channels, the
 * reader's subscriptions and what was offered before.
 */
class PushPromoter(
    private val applicationConfig: ApplicationConfig,
    private val repository: PushPromoterRepository,
    private val newsPreferences: NewsPreferences,
)
