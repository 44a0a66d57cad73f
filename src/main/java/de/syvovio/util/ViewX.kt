/*
 * Adds view helpers: one rewires URL spans in a TextView to report taps to an optional callback,
 * the others switch views between visible and gone.
 */
package de.syvovio.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

fun TextView.handleUrlClicks(onClicked: ((String) -> Unit)? = null) {
    SpannableStringBuilder.valueOf(text)
        .run { this to getSpans(0, length, URLSpan::class.java) }
        .let { (text, urls) ->
            for (urlSpan in urls) {
                text.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            onClicked?.invoke(urlSpan.url)
                        }
                    },
                    text.getSpanStart(urlSpan),
                    text.getSpanEnd(urlSpan),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // Dropping the URLSpan leaves the replacement as the only clickable span there, so
                // taps reach the callback alone.
                text.removeSpan(urlSpan)
            }
            setText(text)
            // LinkMovementMethod is needed for ClickableSpan taps to be dispatched.
            movementMethod = LinkMovementMethod.getInstance()
        }
}

fun View.setGone(gone: Boolean = true) = also { it.visibility = if (gone) View.GONE else View.VISIBLE }

/**
 * Blank or null content hides the view instead of showing empty text.
 */
fun TextView.setTextOrGone(content: String?): TextView = apply {
    content
        ?.takeUnless { it.isBlank() }
        ?.let { setText(it); visibility = View.VISIBLE }
        ?: run { visibility = View.GONE }
}
