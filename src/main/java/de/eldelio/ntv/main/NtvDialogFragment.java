/*
 * Shows a Dialog passed to the constructor; without one, the fragment stops acting as a dialog.
 */
package de.eldelio.ntv.main;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class NtvDialogFragment extends DialogFragment {

    private Dialog dialog;

    public NtvDialogFragment() {
    }

    public NtvDialogFragment(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog != null) {
            return dialog;
        }
        // Only reached after the no-argument constructor, which leaves the dialog null.
        setShowsDialog(false);
        return super.onCreateDialog(savedInstanceState);
    }
}
