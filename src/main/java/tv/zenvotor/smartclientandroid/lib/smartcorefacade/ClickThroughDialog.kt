/*
 * newInstance sets the configuration and listener on a fresh fragment, and show adds it under a
 * fixed tag. onCreateDialog builds an AlertDialog from the configuration's text resources. Both
 * buttons and a cancel call answer, which hands only the first result to the listener.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration

/**
 * Asks whether to open the advertiser's page, with the texts of the configuration; the answer goes
 * to the listener, cancelling counts as no.
 */
class ClickThroughDialog : DialogFragment() {

    /**
     * Set only by newInstance. When they are null, the texts fall back to the INSTREAM
     * configuration and answers reach no one.
     */
    private var config: SxConfiguration? = null
    private var listener: ((Boolean) -> Unit)? = null
    /**
     * Ensures the listener hears at most one answer from this dialog.
     */
    private var answered = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val texts = config ?: SxConfiguration.INSTREAM
        return AlertDialog.Builder(requireContext()).apply {
            // A title id of 0 means no title; the message and both button texts are always set.
            if (texts.clickThroughDialogTitle != 0) setTitle(texts.clickThroughDialogTitle)
            setMessage(texts.clickThroughDialogMessage)
            setPositiveButton(texts.clickThroughDialogPositiveAnswer) { _, _ -> answer(true) }
            setNegativeButton(texts.clickThroughDialogNegativeAnswer) { _, _ -> answer(false) }
        }.create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        answer(false)
    }

    private fun answer(accepted: Boolean) {
        if (!answered) {
            answered = true
            listener?.invoke(accepted)
        }
    }

    /**
     * The fixed tag lets the fragment be found again in the manager.
     */
    fun show(manager: FragmentManager) = show(manager, TAG)

    companion object {
        private const val TAG = "ClickThroughDialog"

        fun newInstance(context: Context, config: SxConfiguration, listener: (Boolean) -> Unit) =
            ClickThroughDialog().also {
                it.config = config
                it.listener = listener
            }
    }
}
