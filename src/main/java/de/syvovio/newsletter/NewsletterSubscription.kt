package de.syvovio.newsletter

import de.eldelio.ntv.data.content.Image

/**
 * One newsletter the user can subscribe to, and whether the account has subscribed it.
 */
data class NewsletterSubscription(
    val name: String,
    val description: String,
    val image: Image?,
    val id: String,
    val isSubscribed: Boolean,
)
