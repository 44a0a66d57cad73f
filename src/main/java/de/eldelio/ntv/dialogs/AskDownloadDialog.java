/*
 * Shows a yes/cancel dialog asking whether to download, and reports a yes to the ConfirmListener
 * passed to the constructor. The listener lives only in a field, so onCreate retains the instance
 * across configuration changes. A fragment rebuilt through the no-argument constructor has no
 * listener, and its yes button only dismisses.
 */
package de.eldelio.ntv.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import de.eldelio.ntv.newsreader.lib.R;

public class AskDownloadDialog extends DialogFragment {

    private final ConfirmListener confirmListener;

    public interface ConfirmListener {
        void confirm();
    }

    public AskDownloadDialog() {
        // Android requires a public constructor.
        confirmListener = null;
    }

    @SuppressLint("ValidFragment")
    public AskDownloadDialog(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it the listener given to the constructor, when the
        // activity is recreated for a configuration change.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.ask_download_dialog_caption)
                       .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialog, int id) {
                               // With a listener, the click only calls confirm and does not
                               // dismiss here; without one, it behaves like cancel.
                               if (confirmListener != null) {
                                   confirmListener.confirm();
                               } else {
                                   AskDownloadDialog.this.dismiss();
                               }
                           }
                       }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                AskDownloadDialog.this.dismiss();
            }
        });

        // Create the AlertDialog
        return builder.create();
    }

}
