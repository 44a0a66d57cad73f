package app.articlehtml

/** A rubric name as an action bar title (see [FeedUtils.formatTitle]). */
fun String?.toDisplayTitle(): String? = FeedUtils.formatTitle(this)
