package de.eldelio.ntv.logging.logtool;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.eldelio.ntv.logging.LogLevel;
import de.eldelio.ntv.logging.Timestamp;
import app.logging.LogEntry;
import de.eldelio.ntv.newsreader.lib.R;

/**
 * Holds one inflated log row and fills its five text views from a stored log entry. The error view
 * is hidden whenever the entry has no error text, so a recycled row does not show an earlier
 * entry's error.
 */
class LogEntryViewHolder extends RecyclerView.ViewHolder {

    /**
     * One formatter per holder, since Timestamp keeps its own date-format instance.
     */
    private final Timestamp timestamp = new Timestamp();
    private final TextView timestampView;
    private final TextView levelView;
    private final TextView tagView;
    private final TextView msgView;
    private final TextView errorView;

    public LogEntryViewHolder(final LayoutInflater layoutInflater, final ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        super(layoutInflater.inflate(R.layout.item_log_entry, parent, false));

        timestampView = itemView.findViewById(R.id.timestamp);
        levelView = itemView.findViewById(R.id.level);
        tagView = itemView.findViewById(R.id.tag);
        msgView = itemView.findViewById(R.id.msg);
        errorView = itemView.findViewById(R.id.error);
    }

    public void bind(final LogEntry logEntry) {
        timestampView.setText(timestamp.format(logEntry.getTimestamp()));

        LogLevel level = LogLevel.byLogConstant(logEntry.getLevel());
        // A null lookup result shows as an empty label instead of failing on name().
        levelView.setText(level == null ? "" : level.name());

        tagView.setText(logEntry.getTag());
        msgView.setText(logEntry.getMsg());

        // Visibility is set on both branches because holders are reused for different entries.
        if (logEntry.getError() == null) {
            errorView.setVisibility(View.GONE);
        } else {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(logEntry.getError());
        }
    }
}
