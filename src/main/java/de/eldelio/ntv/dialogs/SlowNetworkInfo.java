/*
 * Tells the user that the network is slow, offers ok and cancel, and reports the choice to an
 * optional OnCloseListener. Unlike the other confirmation dialogs in this package, both buttons
 * dismiss the dialog themselves after notifying the listener. onCreate retains the instance so a
 * listener given to the constructor survives configuration changes.
 */
package de.eldelio.ntv.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import de.eldelio.ntv.newsreader.lib.R;

public class SlowNetworkInfo extends DialogFragment {

    private OnCloseListener onClose;

    public interface OnCloseListener {
        public void onCancel();
        public void onOk();
    }

    /**
     * A fragment created this way, as on platform recreation, still closes on either button but
     * notifies no one.
     */
    public SlowNetworkInfo() {
        this.onClose = null;
    }

    @SuppressLint("ValidFragment")
    public SlowNetworkInfo(OnCloseListener onClose) {
        this.onClose = onClose;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.message_slow_network).setPositiveButton(R.string.ok,
                       new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialog, int id) {
                               // The listener runs before dismiss, so it is called while the
                               // dialog is still showing.
                               if (onClose != null) {
                                   onClose.onOk();
                               }
                               SlowNetworkInfo.this.dismiss();
                           }
                       }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (onClose != null) {
                    onClose.onCancel();
                }
                SlowNetworkInfo.this.dismiss();
            }
        });

        // Create the AlertDialog
        return builder.create();
    }

}
