package de.syvovio.newsletter

import de.eldelio.ntv.data.content.Image

/**
 * One newsletter the reader can subscribe to, as the newsletter page lists it.
 */
data class NewsletterSubscription(
    val name: String,
    val description: String,
    val image: Image?,
    val id: String,
    val isSubscribed: Boolean,
)
