/*
 * Asks whether an item should be sent as breaking news, and on yes hands the chosen push channel
 * to a ConfirmListener. The channel is either passed in or, when null, taken from the
 * application's push configuration while the dialog is built. onCreate retains the instance so
 * both constructor arguments survive configuration changes.
 */
package de.eldelio.ntv.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.notification.Channel;

public class AskIssueAsPushMessage extends DialogFragment {

    /**
     * Not final because onCreateDialog replaces a null value with the default channel, which later
     * dialog builds then reuse.
     */
    private Channel selectedChannel = null;
    private final ConfirmListener confirmListener;

    public interface ConfirmListener {
        public void confirm(final Channel selectedChannel);
    }

    @SuppressLint("ValidFragment")
    public AskIssueAsPushMessage(final Channel selectedChannel, final ConfirmListener confirmListener) {
        this.selectedChannel = selectedChannel;
        this.confirmListener = confirmListener;
    }

    /**
     * Used when the platform recreates the fragment; without a listener, yes only dismisses the
     * dialog.
     */
    public AskIssueAsPushMessage() {
        this(null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The fallback is resolved at build time, so the listener receives null only if the push
        // configuration itself returns no default channel.
        if(selectedChannel == null)
        {
            selectedChannel = NtvApplication.getCurrentApplication().getApplicationConfig().getPushConfiguration().getDefaultChannel();
        }
        builder.setMessage(R.string.ask_send_as_breaking_news).setPositiveButton(R.string.yes,
                       new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialog, int id) {
                               if (confirmListener != null) {
                                   confirmListener.confirm(selectedChannel);
                               } else {
                                   AskIssueAsPushMessage.this.dismiss();
                               }
                           }
                       }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                AskIssueAsPushMessage.this.dismiss();
            }
        });

        // Create the AlertDialog
        return builder.create();
    }

}
