/*
 * Builds the dialogs of the download-to-go flow. Each dialog is keyed by a string resource id that
 * also serves as the dialog id and, in most cases, as its title. The four-argument createDialog
 * builds result and error alerts whose OK buttons call back into a DownloadToGoUIUpdater. Other
 * ids fall through to the three-argument version, which builds progress dialogs or returns the
 * caller's default. createDialogFragment stores the id in fragment arguments, and
 * GenericDialogFragment later reads it back, picks an updater and calls createDialog.
 */
package de.eldelio.ntv.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import de.eldelio.ntv.DownloadToGoUIUpdater;
import de.eldelio.ntv.newsreader.lib.R;

public class DialogFactory
{

	public static Dialog createDialog(final int pId, Context context, Dialog defaultDialog, final DownloadToGoUIUpdater downloadToGoUIUpdater)
	{
		if (pId == R.string.dialog_download_delete_success)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// The title comes from a separate message resource, not from pId. In download-to-go
			// mode, OK sets result 1 and calls finish; otherwise it refreshes the download button.
			// Both paths then ask the updater to dismiss the dialog.
			builder.setTitle(R.string.dialog_msg_d2g_deleted).setPositiveButton(android.R.string.ok,new OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if(downloadToGoUIUpdater.isDownloadToGo())
						{
							downloadToGoUIUpdater.setResult(1);
							downloadToGoUIUpdater.finish();
						}
						else
						{
							downloadToGoUIUpdater.updateDownloadButton();
						}
						downloadToGoUIUpdater.dismissDialogSmoothly(pId);
					}
				});
			return builder.create();
		}
		else if (pId == R.string.dialog_ttl_d2g_saved)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(pId).setMessage(R.string.dialog_msg_d2g_saved).setNeutralButton(android.R.string.ok, new OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						downloadToGoUIUpdater.dismissDialogSmoothly(pId);
					}
				});
			return builder.create();
		}
		else if (pId == R.string.dialog_ttl_d2g_restored)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(pId).setNeutralButton(android.R.string.ok, new OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						downloadToGoUIUpdater.dismissDialogSmoothly(pId);
					}
				});
			return builder.create();
		}
		else if (pId == R.string.dialog_msg_d2g_err_saving || pId == R.string.dialog_msg_d2g_err_restoring)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(pId).setNeutralButton(android.R.string.ok, new OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						downloadToGoUIUpdater.dismissDialogSmoothly(pId);
					}
				});
			return builder.create();
		}
		else if (pId == R.string.dialog_msg_d2g_err_deleting)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(pId).setNeutralButton(android.R.string.ok, new OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						downloadToGoUIUpdater.dismissDialogSmoothly(pId);
						// Only the deleting-error alert also cancels the dialog after asking the
						// updater to dismiss it.
						dialog.cancel();
					}
				});
			return builder.create();
		}
		else
		{
			// Every other id, including the progress ids, is resolved by the three-argument
			// overload.
			return createDialog(pId, context, defaultDialog);
		}
	}
	
    public static Dialog createDialog(int pId, Context context, Dialog defaultDialog)
    {
		// The three progress dialogs differ only in title. They are indeterminate and not
		// cancelable, so they stay up until code dismisses them.
		if (pId == R.string.dialog_saving)
		{
			ProgressDialog dlg = new ProgressDialog(context);
			dlg.setTitle(pId);
			dlg.setMessage(context.getString(R.string.message_please_wait));
			dlg.setIndeterminate(true);
			dlg.setCancelable(false);
			return dlg;
		}
		else if (pId == R.string.dialog_deleting)
		{
			ProgressDialog dlg = new ProgressDialog(context);
			dlg.setTitle(pId);
			dlg.setMessage(context.getString(R.string.message_please_wait));
			dlg.setIndeterminate(true);
			dlg.setCancelable(false);
			return dlg;
		}
		else if (pId == R.string.dialog_restoring)
		{
			ProgressDialog dlg = new ProgressDialog(context);
			dlg.setTitle(pId);
			dlg.setMessage(context.getString(R.string.message_please_wait));
			dlg.setIndeterminate(true);
			dlg.setCancelable(false);
			return dlg;
		}
		else
		{
			// Unknown ids return the given fallback, which may be null; GenericDialogFragment
			// passes null.
			return defaultDialog;
		}
    }

	public static DialogFragment createDialogFragment(Context context, int pId, Fragment targetFragment)
	{
		Bundle dialogArgs = new Bundle();
		// The id is stored in the fragment arguments, which the framework restores when it
		// recreates the fragment.
		dialogArgs.putInt("ntv.gdf.DIALOG_ID", pId);
		DialogFragment fragment = (DialogFragment) DialogFragment.instantiate(context,
				GenericDialogFragment.class.getName(), dialogArgs);
		fragment.setTargetFragment(targetFragment, 0);
		return fragment;
	}

	public static class GenericDialogFragment extends DialogFragment
	{
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			int pId = this.getArguments().getInt("ntv.gdf.DIALOG_ID", -1);
				// -1 marks a missing id. In that case no dialog is built and null is returned.
				if (pId != -1)
				{
					DownloadToGoUIUpdater downloadToGoUIUpdater;
					Fragment possibleDownloadToGoUIUpdaterTargetFragment = getTargetFragment();
					// Updater lookup order is the target fragment, then the host activity, then an
					// updater that does nothing.
					if (possibleDownloadToGoUIUpdaterTargetFragment instanceof DownloadToGoUIUpdater)
					{
						downloadToGoUIUpdater = (DownloadToGoUIUpdater) possibleDownloadToGoUIUpdaterTargetFragment;
					}
					else if (getActivity() instanceof DownloadToGoUIUpdater)
					{
						downloadToGoUIUpdater = (DownloadToGoUIUpdater) getActivity();
					}
					else
					{
						downloadToGoUIUpdater = new DummyDownloadToGoUIUpdater();
					}
					return createDialog(pId, getActivity(), null, downloadToGoUIUpdater);
				}
			return null;
		}


		// Fallback when neither the target fragment nor the activity can update the download UI
		private static class DummyDownloadToGoUIUpdater implements DownloadToGoUIUpdater
		{
			@Override public void setResult(int resultCode)
			{
			}

			@Override public void finish()
			{
			}

			/**
			 * Returning false sends the delete-success OK button down the updateDownloadButton
			 * branch, which is empty here as well.
			 */
			@Override public boolean isDownloadToGo()
			{
				return false;
			}

			@Override public boolean dismissDialogSmoothly(int pResID)
			{
				return false;
			}

			@Override public void updateDownloadButton()
			{
			}

			@Override public void showDownloadDialog(int pId)
			{
			}
		}
	}

}
