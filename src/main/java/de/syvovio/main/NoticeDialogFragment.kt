/*
 * Shows the activity-scoped NoticeViewModel's pending notice in a full-width dialog that the user
 * cannot dismiss with the back button or an outside touch. The dialog fills its title, message and
 * icon, and shows up to two action buttons. The dialog is closed in two ways: the close button
 * cancels it, and either action button opens its URL. Both paths call setDelivered on the view
 * model. A second observer dismisses the dialog as soon as the pending notice becomes null.
 */
package de.syvovio.main

import android.app.Dialog
import android.os.Bundle
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import com.google.android.material.button.MaterialButton
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.appframe.ArticleNavigator
import de.syvovio.main.viewmodels.NoticeViewModel
import de.syvovio.model.notice.Action
import de.syvovio.model.notice.Appearance
import app.ui.binding.NoticeDialogBinding
import util.isHidden

class NoticeDialogFragment : DialogFragment() {

    companion object {
        private const val FRAGMENT_TAG: String = "notice"

        /**
         * Reuses a fragment already registered under the tag, so repeated calls do not stack
         * dialogs; only a newly created fragment is shown.
         */
        fun show(fragmentManager: FragmentManager): NoticeDialogFragment {
            var fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG) as? NoticeDialogFragment
            if (fragment == null) {
                fragment = NoticeDialogFragment()
                fragment.show(fragmentManager, FRAGMENT_TAG)
            }
            return fragment
        }

    }

    private val viewModel: NoticeViewModel by activityViewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The fragment flag and the dialog flags are both set so that back presses and outside
        // touches do nothing; the close button's explicit cancel() is the only cancel path left.
        isCancelable = false
        return super.onCreateDialog(savedInstanceState).apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }

    /**
     * Still reached from the close button, because a programmatic cancel() fires even when the
     * dialog is not cancelable.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        viewModel.setDelivered()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = NoticeDialogBinding.inflate(layoutInflater)
        binding.layout.background = null

        binding.buttonClose.setOnClickListener {
            dialog?.cancel()
        }

        // Null notices are skipped here; the observer in onViewCreated handles them by dismissing.
        viewModel.pendingNoticeLiveData.observe(viewLifecycleOwner) { notice ->
            if (notice != null) {
                binding.title.text = notice.title
                binding.message.text = notice.copy
                // The when is exhaustive over Appearance, so every new appearance value needs its
                // own icon here.
                binding.iconInfo.setImageResource(
                    when (notice.appearance) {
                        Appearance.INFO -> R.drawable.icon_about
                        Appearance.WARNING -> R.drawable.icon_alert
                        Appearance.SUCCESS -> R.drawable.icon_success
                    }
                )

                prepareButton(binding.buttonPrimary, notice.primaryAction)
                prepareButton(binding.buttonSecondary, notice.secondaryAction)
            }
        }

        return binding.root
    }

    /**
     * Visibility is set in both branches because the observer can run again with a new notice, and
     * a button hidden earlier must be able to reappear.
     */
    private fun prepareButton(button: MaterialButton, action: Action?) {
        if (action == null) {
            button.isHidden = true
        } else {
            button.setOnClickListener {
                // The click opens the action URL before the notice is marked delivered.
                ArticleNavigator.openUrl(it.context, action.url, null)
                viewModel.setDelivered()
            }
            button.text = action.label
            button.isHidden = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // full-width dialog without a window background
        dialog?.window?.apply {
            setBackgroundDrawable(null)
            // Assigning attributes back to the window is what applies the changed width and
            // height.
            attributes = attributes.also {
                it.width = WindowManager.LayoutParams.MATCH_PARENT
                it.height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }

        // Dismisses once the view model no longer holds a pending notice.
        viewModel.pendingNoticeLiveData.observe(viewLifecycleOwner) { notice ->
            if (notice == null) {
                dismiss()
            }
        }
    }
}
