/*
 * Shows a date picker that starts one week before today. When the user confirms a date, it asks
 * the activity-scoped LogViewModel to delete log entries older than that day. The view model is
 * fetched in onCreate so that the listener built in onCreateDialog can reach it.
 */
package app.logging.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.Calendar;

/**
 * 日付選択ダイアログです
 */
public class ClearOlderDialogFragment extends DialogFragment {

    private LogViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(getActivity()).get(LogViewModel.class);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        // Steps back seven days and lets Calendar roll month and year, so 3 January becomes 27
        // December of the previous year.
        c.add(Calendar.WEEK_OF_YEAR, -1);

        int yy = c.get(Calendar.YEAR);
        int mm = c.get(Calendar.MONTH);
        int dd = c.get(Calendar.DAY_OF_MONTH);

        AlertDialog result = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                viewModel.deleteLogsOlderThan(year, month, dayOfMonth);
            }
        }, yy, mm, dd);
        result.setMessage("Lösche älter als:");
        return result;
    }
}
