package de.eldelio.ntv.appframe

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.ui.binding.InfoDialogBinding
import de.eldelio.ntv.view.ResourceTextViewText
import de.eldelio.ntv.view.TextViewText

/**
 * A short message shown in a screen's info area (title, text, icon, close button) until the
 * reader closes it or the screen takes it away.
 */
class InfoPopup private constructor(
    private val binding: InfoDialogBinding,
    private val view: View,
    private val onResult: ((InfoPopup, Result) -> Unit)?
) {
    /** How a popup ended. */
    enum class Result {
        CLOSED_BY_USER,
        CLOSED_PROGRAMMATICALLY
    }

    private var showing = true

    /** Takes the popup away; the first call reports how it ended. */
    fun dismiss(result: Result) {
        if (showing) {
            showing = false
            view.visibility = View.GONE
            onResult?.invoke(this, result)
        }
    }

    class Builder(private val title: TextViewText?, private val text: TextViewText?) {
        constructor(@StringRes title: Int, @StringRes text: Int) : this(ResourceTextViewText(title), ResourceTextViewText(text))

        @DrawableRes
        private var icon = 0
        private var onResult: ((InfoPopup, Result) -> Unit)? = null

        fun setIcon(@DrawableRes icon: Int): Builder = apply { this.icon = icon }

        fun setOnResult(onResult: (InfoPopup, Result) -> Unit): Builder = apply { this.onResult = onResult }

        /** Shows the popup in the info area (the info dialog layout's root). */
        fun show(view: View): InfoPopup {
            val binding = InfoDialogBinding.bind(view)
            title?.applyTo(binding.title)
            text?.applyTo(binding.message)
            if (icon != 0) {
                binding.iconInfo.setImageResource(icon)
            }
            val popup = InfoPopup(binding, view, onResult)
            binding.buttonClose.setOnClickListener { popup.dismiss(Result.CLOSED_BY_USER) }
            view.visibility = View.VISIBLE
            return popup
        }
    }
}
