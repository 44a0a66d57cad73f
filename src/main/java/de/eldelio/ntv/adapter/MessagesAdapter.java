/*
 * Shows ticker messages in a two-line list, working on its own copy of the list it is given. A
 * loading flag, true at construction and after reset, chooses what the single placeholder row says
 * while the copy is empty: the loading string, or the no-messages string once setMessages or
 * setLoading(false) has run. Every change to the list or the flag calls notifyDataSetChanged so
 * the list redraws.
 */
package de.eldelio.ntv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.data.soccer.SoccerTickerData.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a match ticker, one row each: minute and title above the text. While loading,
 * and when there are none, a single row says so.
 */
public class MessagesAdapter extends BaseAdapter {

    private final Context context;
    private final List<Message> messages = new ArrayList<>();
    /**
     * Starts true so the list shows the loading row before the first data arrives.
     */
    private boolean loading = true;

    public MessagesAdapter(final Context context) {
        this.context = context;
    }

    /**
     * Back to the state before the first load: no messages, loading.
     */
    public void reset() {
        messages.clear();
        loading = true;
        notifyDataSetChanged();
    }

    /**
     * Only the placeholder row reads this flag; while messages are present it has no visible
     * effect.
     */
    public void setLoading(final boolean loading) {
        this.loading = loading;
        notifyDataSetChanged();
    }

    /**
     * Null counts as no messages. Setting messages ends the loading state.
     */
    public void setMessages(final List<Message> messages) {
        this.messages.clear();
        if (messages != null) {
            // The elements are copied into this adapter's own list, so later changes to the
            // caller's list do not alter the rows.
            this.messages.addAll(messages);
        }
        this.loading = false;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports one row while empty, for the loading or no-messages placeholder.
        return messages.isEmpty() ? 1 : messages.size();
    }

    @Override
    public Object getItem(final int position) {
        return messages.isEmpty() ? null : messages.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public boolean isEnabled(final int position) {
        return false;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        final TextView title = view.findViewById(android.R.id.text1);
        final TextView text = view.findViewById(android.R.id.text2);
        if (messages.isEmpty()) {
            title.setText(loading ? R.string.loading : R.string.soccer_no_messages);
            text.setText(null);
        } else {
            final Message message = messages.get(position);
            // Example: minute "45" and title "Goal" give "45. Goal"; a null or empty minute gives
            // the title alone, and a null title becomes "".
            final String minute = message.getMinute() != null && !message.getMinute().isEmpty() ? message.getMinute() + ". " : "";
            title.setText(minute + (message.getTitle() != null ? message.getTitle() : ""));
            // A null text leaves the second line blank.
            text.setText(message.getText());
        }
        return view;
    }
}
