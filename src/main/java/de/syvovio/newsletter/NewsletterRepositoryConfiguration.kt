package de.syvovio.newsletter

/**
 * Where the newsletter subscriptions are read (queryUrl) and changed (changeUrl).
 */
data class NewsletterRepositoryConfiguration(
    val queryUrl: String,
    val changeUrl: String,
)

/**
 * The newsletter URLs of the configuration's properties; null unless both are set.
 */
fun Map<String, String>.toNewsletterRepositoryConfiguration(): NewsletterRepositoryConfiguration? {
    val queryUrl = this["newsletter.query.url"]
    val changeUrl = this["newsletter.change.url"]
    return if (queryUrl.isNullOrBlank() || changeUrl.isNullOrBlank()) null
    else NewsletterRepositoryConfiguration(queryUrl = queryUrl, changeUrl = changeUrl)
}
