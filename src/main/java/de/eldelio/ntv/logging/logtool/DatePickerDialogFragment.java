/*
 * Dialog that lets the user pick a cut-off date and then purges stored log entries older than that
 * day. The view model is scoped to the activity, so the deletion goes through the same
 * LogViewModel instance that other fragments of that activity obtain. The picker opens one week
 * before today.
 */
package de.eldelio.ntv.logging.logtool;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.Calendar;

public class DatePickerDialogFragment extends DialogFragment {

    private LogViewModel logViewModel;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logViewModel = new ViewModelProvider(getActivity()).get(LogViewModel.class);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        // Starts one week back, e.g. the 10th opens at the 3rd; Calendar carries the change across
        // month and year boundaries.
        calendar.add(Calendar.WEEK_OF_YEAR, -1);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(final DatePicker view, final int year, final int month,
                            final int dayOfMonth) {
                        // The month arrives 0-based, which is the form deleteBefore expects, so it
                        // is passed on unchanged.
                        logViewModel.deleteBefore(year, month, dayOfMonth);
                    }
                }, year, month, dayOfMonth);
        datePickerDialog.setMessage("L\u00f6sche \u00e4lter als:");
        return datePickerDialog;
    }
}
