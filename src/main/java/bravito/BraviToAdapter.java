package bravito;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import de.eldelio.ntv.notification.push2016.BraviToManager;

import java.util.List;

/**
 * Generic adapter for soccer push settings.
 */
abstract class BraviToAdapter extends RecyclerView.Adapter {

    /** Items to bind */
    private List items;
    /** Shows loading indicator if no items */
    private boolean showLoading = true;

    protected final BraviToManager pushManager;
    protected final FragmentManager fragmentManager;

    BraviToAdapter(FragmentManager fragmentManager, BraviToManager pushManager) {
        this.fragmentManager = fragmentManager;
        this.pushManager = pushManager;
        // loadItems() runs before any subclass constructor body. Only the two fields assigned
        // above are usable there.
        this.items = loadItems();
    }

    /**
     * Loads current items to show, should not return <code>null</code>.
     * Called in the constructor and by {@link #reload()}.
     */
    protected abstract List loadItems();

    /**
     * Creates the holder for an item.
     * Is used by {@link #onCreateViewHolder(ViewGroup, int)} to
     * create the holder for the item.
     */
    public abstract RecyclerView.ViewHolder createItemHolder(ViewGroup parent, LayoutInflater inflater);

    /**
     * Binds the given item to the holder.
     * Is used by {@link #onBindViewHolder(RecyclerView.ViewHolder, int)} to
     * bind the item.
     */
    public abstract void bindItem(RecyclerView.ViewHolder holder, Object item);

    /**
     * Implement different view types here. Type 0 is used to show a loading indicator if {@link #loadItems()}
     * was empty. Type 1 is used for the items.
     */
    @Override
    public int getItemViewType(int position) {
        // With 3 items there are 3 rows of type 1. With 0 items there is a single row of type 0. A
        // null list from loadItems() throws NullPointerException here.
        return items.isEmpty() ? 0 : 1;
    }

    /**
     * Never returns 0, so an empty list still shows the placeholder row.
     */
    @Override
    public int getItemCount() {
        // if no data is there we show a loading item
        return Math.max( items.size(), 1 );
    }

    /**
     * Reloads the items.
     */
    public void reload() {
        // After the first reload the placeholder switches from loading to no-data. This also
        // happens after a failed update, because the base fragment calls onDataUpdated on error
        // too.
        this.items = loadItems();
        this.showLoading = false;
        // A full refresh is needed because position 0 may change its view type between placeholder
        // and item.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on createLoadingHolder() returning a LoadingHolder. An override
        // returning another holder fails here with ClassCastException.
        if( items.isEmpty() ) {
            LoadingHolder loader = (LoadingHolder) holder;
            loader.showLoadingState( showLoading );
        }
        else {
            // Reached only when the list is non-empty, so position is below items.size().
            bindItem( holder, items.get(position) );
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from( parent.getContext() );

        switch( viewType ) {
            case 0:
                return createLoadingHolder(parent, inflater);
            // Every type other than 0 gets an item holder.
            default:
                return createItemHolder(parent, inflater);
        }
    }

    /**
     * Default implementation shows a {@link LoadingHolder}. Override this method if you need a different
     * holder.
     * @param parent  parent for the new view
     * @param inflater to inflate new views
     * @return new holder
     */
    public RecyclerView.ViewHolder createLoadingHolder(ViewGroup parent, LayoutInflater inflater) {
        return new LoadingHolder( inflater, parent );
    }
}
