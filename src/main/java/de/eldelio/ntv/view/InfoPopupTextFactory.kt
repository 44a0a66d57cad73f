package de.eldelio.ntv.view

/**
 * Makes the texts of info popups.
 */
object InfoPopupTextFactory {

    @JvmStatic
    fun create(text: CharSequence): TextViewText = CharSequenceTextViewText(text)
}
