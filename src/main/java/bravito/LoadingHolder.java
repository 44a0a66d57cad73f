package bravito;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.ViewHelper;

/**
 * Holder to show and bind a loading indicator.
 */
class LoadingHolder extends RecyclerView.ViewHolder {

    /**
     * The same view shows either the loading text or the no-data text.
     */
    private final TextView message;

    /**
     * @param inflater to inflate the view
     * @param parent  parent for the view to inflate
     */
    public LoadingHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.item_loading_indicator, parent, false));
        ViewHelper.prepare( itemView );
        // item_loading_indicator must contain a view with this text id.
        this.message = itemView.findViewById( com.appnext.core.R.id.text );
    }

    /**
     * Shows the loading message, or a message that there are no data if
     * <code>loading</code> is <code>false</code>.
     */
    public void showLoadingState( boolean loading ) {
        // The adapter passes true until its first reload() and false afterwards, so false means
        // loading finished with nothing to show.
        message.setText( loading ? R.string.soccer_push_loading : R.string.soccer_push_no_data );
    }
}
