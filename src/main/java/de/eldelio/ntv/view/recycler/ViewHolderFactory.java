/*
 * Creates a view holder for a parent, using the inflater it is given when needed.
 */
package de.eldelio.ntv.view.recycler;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderFactory<VH extends RecyclerView.ViewHolder> {
    VH create(LayoutInflater layoutInflater, ViewGroup parent);
}
