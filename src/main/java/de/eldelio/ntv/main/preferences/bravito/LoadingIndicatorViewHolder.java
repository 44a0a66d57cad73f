/*
 * Placeholder row for an empty soccer list. It shows a loading text until the first reload and a
 * no-data text after that.
 */
package de.eldelio.ntv.main.preferences.bravito;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.newsreader.lib.R;

class LoadingIndicatorViewHolder extends RecyclerView.ViewHolder {


    private final TextView textView;

    public LoadingIndicatorViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.item_loading_indicator, parent, false));
        ApplicationFont.applyFont(itemView);
        this.textView = itemView.findViewById(R.id.text);
    }

    public void setLoading(boolean loading) {
        // SoccerListAdapter passes true until its reload has run once.
        textView.setText(loading ? R.string.soccer_push_loading : R.string.soccer_push_no_data);
    }

}
