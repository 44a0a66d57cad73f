/*
 * Shows a single text line for placeholder rows. bind copies an EmptyItem's text into the holder's
 * text view, and createView tags the inflated layout with that holder.
 */
package de.eldelio.ntv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import de.syvovio.widget.AbstractAdapterItemView;
import android.widget.TextView;

import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.data.content.EmptyItem;
import de.eldelio.ntv.newsreader.lib.R;

public class EmptyItemView extends AbstractAdapterItemView<Object> {

    public EmptyItemView(final Context context) {
        super(context);
    }

    @Override
    public View createView(final ViewGroup parent) {
        // With a null root the layout_* attributes of the layout's root element are not applied.
        final View itemView = getLayoutInflater().inflate(R.layout.list_item_empty_no_header, null);

        ApplicationFont.applyFont(itemView);
        itemView.setTag(new ViewHolder(itemView));
        return itemView;
    }

    @Override
    public View bind(final Object element, final View convertView) {
        // Any other element leaves the text a recycled view already shows.
        if (element instanceof EmptyItem) {
            final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.emptyView.setText(((EmptyItem) element).getText());
        }
        return convertView;
    }

    @Override
    public boolean verifyView(final View convertView) {
        return convertView != null && convertView.getTag() instanceof ViewHolder;
    }

    private static class ViewHolder {
        private final TextView emptyView;

        public ViewHolder(final View itemRootView) {
            this.emptyView = (TextView) itemRootView.findViewById(R.id.emptyText);
        }
    }

}
