/*
 * Screen for the recorded log entries, backed by a LogViewModel that outlives recreation. onCreate
 * wires each control to that view model: a recording switch, a spinner fed by LogLevelAdapter, a
 * button that opens the dialog for clearing older entries, and a list. The list follows the view
 * model's LiveData of entries, and every emitted list replaces the adapter's whole content.
 */
package de.eldelio.ntv.logging.logtool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.logging.LogEntry;
import app.logging.ui.ClearOlderDialogFragment;
import app.logging.ui.LogViewModel;
import de.eldelio.ntv.newsreader.lib.R;

/**
 * The log tool: lists the recorded log entries, newest first, from a chosen minimum level on;
 * switches recording on and off and deletes entries older than a chosen day.
 */
public class LogToolActivity extends FragmentActivity {

    public static Intent createIntent(final Context context) {
        return new Intent(context, LogToolActivity.class);
    }

    private LogViewModel logViewModel;
    private final LogEntryAdapter logEntryAdapter = new LogEntryAdapter();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_tool);
        // Scoped to this activity, so a rotation gets back the same view model instance and its
        // state.
        logViewModel = new ViewModelProvider(this).get(LogViewModel.class);

        CompoundButton recordingSwitch = findViewById(R.id.log_recording);
        // The stored state is set before the listener is added, so this initial setChecked does
        // not call setEnabled again.
        recordingSwitch.setChecked(logViewModel.isEnabled());
        recordingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                logViewModel.setEnabled(isChecked);
            }
        });

        final LogLevelAdapter logLevelAdapter = new LogLevelAdapter();
        final Spinner levelSpinner = findViewById(R.id.log_level);
        levelSpinner.setAdapter(logLevelAdapter);
        levelSpinner.setSelection(logLevelAdapter.positionOf((Integer) logViewModel.getRetentionDays().getValue()));
        levelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                logViewModel.setRetentionDays(logLevelAdapter.getItem(position).logConstant);
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });

        findViewById(R.id.log_clear_older).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The tag names the dialog in the fragment manager, which restores it after
                // recreation.
                new ClearOlderDialogFragment().show(getSupportFragmentManager(), "clearOlder");
            }
        });

        RecyclerView entriesView = findViewById(R.id.log_entries);
        entriesView.setLayoutManager(new LinearLayoutManager(this));
        entriesView.setAdapter(logEntryAdapter);
        // With this activity as owner, updates arrive only while it is at least started, and the
        // observer is removed when it is destroyed.
        logViewModel.getLogs().observe(this, entries -> logEntryAdapter.setEntries((List<LogEntry>) entries));
    }

    /**
     * Keeps whatever list it was last given and redraws all rows on each change; there is no
     * diffing, so every update rebinds every visible row.
     */
    private static class LogEntryAdapter extends RecyclerView.Adapter<LogEntryViewHolder> {

        private List<LogEntry> entries = new ArrayList<>();

        void setEntries(final List<LogEntry> entries) {
            // A null list becomes an empty one, so getItemCount and onBindViewHolder never see
            // null.
            this.entries = entries == null ? new ArrayList<LogEntry>() : entries;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public LogEntryViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
            // The holder gets the inflater and the parent to build its own row view.
            return new LogEntryViewHolder(LayoutInflater.from(parent.getContext()), parent);
        }

        @Override
        public void onBindViewHolder(@NonNull final LogEntryViewHolder holder, final int position) {
            holder.bind(entries.get(position));
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }
}
