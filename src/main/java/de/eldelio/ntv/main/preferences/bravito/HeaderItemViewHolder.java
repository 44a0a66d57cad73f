/*
 * Inflates a header row and sets its title from either a string resource or a plain string. Both
 * titled constructors delegate to the layout-only one, which finds the view with id title, so any
 * layout passed in must contain that view.
 */
package de.eldelio.ntv.main.preferences.bravito;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.view.recycler.ItemViewHolder;

class HeaderItemViewHolder extends ItemViewHolder<Integer> {

    public final TextView titleView;

    public HeaderItemViewHolder(LayoutInflater inflater, ViewGroup parent, @LayoutRes int layout) {
        // Inflated without attaching, because RecyclerView attaches row views itself.
        super(inflater.inflate(layout, parent, false));

        this.titleView = itemView.findViewById(R.id.title);
    }

    public HeaderItemViewHolder(LayoutInflater inflater, ViewGroup parent, @LayoutRes int layout, @StringRes int title) {
        this(inflater, parent, layout);

        this.titleView.setText(title);
    }

    public HeaderItemViewHolder(LayoutInflater inflater, ViewGroup parent, @LayoutRes int layout, String title) {
        this(inflater, parent, layout);

        this.titleView.setText(title);
    }

}
