/*
 * Lets a list adapter reuse row views: getView either takes the recycled convertView or builds a
 * new one. A new view gets a holder from the factory, stored as its tag. Each call then hands that
 * view, its tag holder and the item to the binder. Views passed back as convertView must therefore
 * come from this recycler.
 */
package de.eldelio.robotarms.widget;

import android.view.View;
import android.view.ViewGroup;

public class ItemViewRecycler<I, H> {

    public interface ViewHolderFactory<H> {
        H createViewHolder(View container);
    }

    public interface ViewBinder<I, H> {
        View createView(ViewGroup parent);
        void bind(View container, H holder, I item);
    }

    private final ViewHolderFactory<H> viewHolderFactory;
    private final ViewBinder<I, H> viewBinder;

    public ItemViewRecycler(ViewBinder<I,H> viewBinder, ViewHolderFactory<H> viewHolderFactory) {
        this.viewHolderFactory = viewHolderFactory;
        this.viewBinder = viewBinder;
    }

    public View getView(I item, View convertView, ViewGroup parent) {

        final View container = prepareView(convertView, parent);
        bindData(container, item);
        return container;
    }

    @SuppressWarnings("unchecked")
    private void bindData(View container, I item) {
        // The cast is unchecked because of erasure, so a foreign tag only fails once the binder
        // uses the holder.
        final H holder = (H) container.getTag();
        viewBinder.bind(container, holder, item);
    }

    private View prepareView(View convertView, ViewGroup parent) {

        if (convertView != null) {
            return convertView;
        }
        convertView = viewBinder.createView(parent);
        // The holder is made once per new view and kept in the tag, so later reuses only rebind
        // data.
        convertView.setTag(viewHolderFactory.createViewHolder(convertView));
        return convertView;
    }


}
