package de.eldelio.ntv.logging.logtool;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.eldelio.ntv.logging.LogLevel;

/**
 * Spinner adapter over all LogLevel values, showing each level's name and using its log constant
 * as the item id. The level array is filled in getCount, so getItem and positionOf rely on
 * getCount having run first. positionOf maps a stored constant back to its index for preselection.
 */
class LogLevelAdapter extends BaseAdapter {

    private LogLevel[] logLevels;

    @Override
    public int getCount() {
        logLevels = LogLevel.values();
        return logLevels.length;
    }

    @Override
    public LogLevel getItem(final int position) {
        return logLevels[position];
    }

    @Override
    public long getItemId(final int position) {
        // The id is the level's log constant, which does not change with position, matching what
        // hasStableIds declares.
        return getItem(position).logConstant;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // Reuses the passed view when there is one; otherwise inflates the platform's
        // closed-spinner row layout.
        View item = convertView == null ? createView(parent, android.R.layout.simple_spinner_item) : convertView;
        return bindView(position, item);
    }

    public View bindView(final int position, final View item) {
        TextView view = item.findViewById(android.R.id.text1);
        view.setText(getItem(position).name());
        return item;
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        View item = convertView == null ? createView(parent, android.R.layout.simple_spinner_dropdown_item)
                : convertView;
        return bindView(position, item);
    }

    private View createView(final ViewGroup parent, final int id) {
        return LayoutInflater.from(parent.getContext()).inflate(id, parent, false);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Linear search for the level whose constant equals value; an unmatched value falls back to
     * position 0, the first declared level.
     */
    public int positionOf(final int value) {
        for (int i = 0; i < logLevels.length; i++) {
            if (value == logLevels[i].logConstant) {
                return i;
            }
        }
        return 0;
    }
}
