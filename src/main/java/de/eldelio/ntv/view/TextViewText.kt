package de.eldelio.ntv.view

import android.widget.TextView

/**
 * A text for a TextView, kept as the block that puts it there, so texts and string resources can
 * be handed around alike.
 */
open class TextViewText(private val block: TextView.() -> Unit) {

    fun applyTo(textView: TextView) = textView.block()
}
