package de.syvovio.model.notice

import de.eldelio.ntv.config.Properties

/**
 * A notice the configuration asks the app to show once: a dialog with a title, a text and up to
 * two buttons. Its tag tells notices apart, so each is shown only once.
 */
data class Notice(
    val tag: String,
    val title: String?,
    val copy: String?,
    val appearance: Appearance,
    val primaryAction: Action?,
    val secondaryAction: Action?
)

/**
 * A button of a notice: its label and the link it opens.
 */
data class Action(val label: String, val url: String)

/**
 * How the notice looks: an information, a warning or a success.
 */
enum class Appearance {
    INFO,
    WARNING,
    SUCCESS;

    companion object {
        /**
         * Case is ignored; a missing or unknown value gives INFO.
         */
        fun of(value: String?): Appearance =
            values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: INFO
    }
}

private const val NOTICE_PROPERTIES = "notice"

/**
 * The notice of the configuration's "notice" properties (tag, title, copy, appearance,
 * primaryAction.label/.url, secondaryAction.label/.url); null without one or without a tag.
 */
fun Properties.extractNotice(): Notice? =
    subProperties[NOTICE_PROPERTIES]?.let { notice ->
        notice["tag"]?.takeIf { it.isNotBlank() }?.let { tag ->
            Notice(
                tag = tag,
                title = notice["title"],
                copy = notice["copy"],
                appearance = Appearance.of(notice["appearance"]),
                primaryAction = notice.action("primaryAction"),
                secondaryAction = notice.action("secondaryAction")
            )
        }
    }

private fun Properties.action(prefix: String): Action? {
    val label = this["$prefix.label"]
    val url = this["$prefix.url"]
    return if (label.isNullOrBlank() || url.isNullOrBlank()) null else Action(label, url)
}
