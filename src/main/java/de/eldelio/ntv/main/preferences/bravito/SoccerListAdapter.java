/*
 * Base adapter for a soccer list that always shows at least one row: the list items when there are
 * any, otherwise a placeholder. The list is loaded in the constructor and again by reload, which
 * also ends the loading state and redraws. Subclasses supply the list, the item holder and the
 * binding.
 */
package de.eldelio.ntv.main.preferences.bravito;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import de.eldelio.ntv.notification.push2016.BraviToManager;

import java.util.List;

abstract class SoccerListAdapter<I, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {

    protected final BraviToManager sportsPushManager = BraviToManager.get();
    protected final FragmentManager fragmentManager;
    private List<I> list;
    /**
     * True until the first reload. It affects only the placeholder's text.
     */
    private boolean loading = true;

    SoccerListAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        // loadList runs before any subclass constructor body, so implementations may rely only on
        // state inherited from this class. It must return a non-null list, because size() is
        // called on it.
        this.list = loadList();
    }

    protected abstract List<I> loadList();

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, LayoutInflater inflater);

    public abstract void bindItemViewHolder(V holder, I item);

    public void reload() {
        this.list = loadList();
        loading = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Add one place holder if list is empty
        return Math.max(list.size(), 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is for place holder only
        return list.isEmpty() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return viewType != 0
                ? createItemViewHolder(parent, inflater)
                : createLoadingViewHolder(parent, inflater);
    }

    public RecyclerView.ViewHolder createLoadingViewHolder(ViewGroup parent, LayoutInflater inflater) {
        return new LoadingIndicatorViewHolder(inflater, parent);
    }

    @SuppressWarnings("unchecked") // Trust that View Holder will be of provided type
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (list.isEmpty()) {
            // Place holder
            ((LoadingIndicatorViewHolder) holder).setLoading(loading);
        } else {
            // The position indexes the list directly, because with a non-empty list there is no
            // placeholder row to offset it.
            bindItemViewHolder((V) holder, list.get(position));
        }
    }

}
