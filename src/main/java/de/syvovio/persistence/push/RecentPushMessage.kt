/*
 * Room entity for one received push message; toPushedArticle builds a PushedArticle from the
 * stored article fields for display.
 */
package de.syvovio.persistence.push

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.data.content.PushedArticle

/**
 * A null id lets Room assign the key on insert. readTimestamp stays null until markRead stamps it.
 */
@Entity
class RecentPushMessage(
    val messageId: String,
    val messageChannel: String?,
    val articleId: String?,
    val headline: String?,
    val subHeadline: String?,
    val shortCopy: String?,
    val linkUrl: String?,
    val iconUrl: String?,
    val pubDate: String?,
    val pubDateMillis: Long? = 0,
    val timestamp: Long,

    var readTimestamp: Long?,

    @ColumnInfo(defaultValue = "null")
    var notificationId: Int? = null,

    @PrimaryKey(autoGenerate = true)
    var id: Int? = null,
) {
    /**
     * Only article fields are mapped. articleId becomes id.
     * readTimestamp and notificationId are not carried over.
     */
    fun toPushedArticle(ntvApplication: NtvApplication) =
        PushedArticle.Builder(ntvApplication.applicationConfig).configure { article -> article.apply {
            headline = this@RecentPushMessage.headline
            subHeadline = this@RecentPushMessage.subHeadline
            linkUrl = this@RecentPushMessage.linkUrl
            iconUrl = this@RecentPushMessage.iconUrl

            id = this@RecentPushMessage.articleId
            pubDate = this@RecentPushMessage.pubDate
            channel = this@RecentPushMessage.messageChannel
            // Only a non-null value is copied, so a stored null leaves the builder's pubDateMillis
            // untouched.
            this@RecentPushMessage.pubDateMillis?.let { pubDateMillis = it }
            shortCopy = this@RecentPushMessage.shortCopy
            // timestamp is the value stored when the message was converted, separate from pubDate
            // and pubDateMillis.
            setTimestamp(this@RecentPushMessage.timestamp)
            channel = this@RecentPushMessage.messageChannel
        } }.build()
}
