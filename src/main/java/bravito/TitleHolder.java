package bravito;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appnext.core.R;

import de.eldelio.ntv.view.recycler.BindableViewHolder;

/**
 * Holder to show and bind a title for one section.
 */
class TitleHolder extends BindableViewHolder {

    /**
     * The inflated layout must contain a view with id title, since the chained constructors call
     * setText on it right away.
     */
    public final TextView title;

    /**
     * @param inflater to inflate the view
     * @param parent  parent for the view to inflate
     * @param layout  layout to inflate
     */
    public TitleHolder(LayoutInflater inflater, ViewGroup parent, int layout) {
        // attachToRoot is false because RecyclerView attaches the item view itself and rejects a
        // view that already has a parent.
        super(inflater.inflate(layout, parent, false));
        this.title = itemView.findViewById( R.id.title );
    }

    /**
     * @param inflater to inflate the view
     * @param parent  parent for the view to inflate
     * @param layout  layout to inflate
     * @param titleRes string resource of the title
     */
    public TitleHolder(LayoutInflater inflater, ViewGroup parent, int layout, int titleRes) {
        // Chaining first guarantees title is looked up before the text is set.
        this( inflater, parent, layout );
        this.title.setText( titleRes );
    }

    /**
     * @param inflater to inflate the view
     * @param parent  parent for the view to inflate
     * @param layout  layout to inflate
     * @param titleString text of the title
     */
    public TitleHolder(LayoutInflater inflater, ViewGroup parent, int layout, String titleString) {
        this( inflater, parent, layout );
        this.title.setText( titleString );
    }
}
