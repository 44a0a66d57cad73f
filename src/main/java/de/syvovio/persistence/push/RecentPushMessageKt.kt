/*
 * Converts incoming push messages into storable records; the JVM name lets Java code call these as
 * static methods of RecentPushMessageKt.
 */
@file:JvmName("RecentPushMessageKt")

package de.syvovio.persistence.push

import de.eldelio.ntv.notification.PushMessage

/** The message id, or `null` if the push message reports it as "FAIL". */
val PushMessage.messageId: String?
    get() = uniqueKey.let { if (it == "FAIL") null else it }

/**
 * Returns null when messageId is null, so a "FAIL" message is never stored. A missing article
 * leaves every article field null, and timestamp defaults to the current time.
 */
fun PushMessage.toRecentPushMessage(notificationId: Int?, timestamp: Long = System.currentTimeMillis()) =
    messageId?.let { messageId ->
        RecentPushMessage(
            messageId = messageId,
            messageChannel = article?.channel,
            articleId = article?.getId(),
            headline = article?.headline,
            subHeadline = article?.subHeadline,
            shortCopy = article?.shortCopy,
            linkUrl = article?.linkUrl,
            iconUrl = article?.imageUrl,
            pubDate = article?.pubDate,
            pubDateMillis = article?.pubDateMillis,
            timestamp = timestamp,
            readTimestamp = null,
            notificationId = notificationId,
        )
    }
