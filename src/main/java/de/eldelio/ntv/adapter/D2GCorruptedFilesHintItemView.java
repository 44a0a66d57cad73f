/*
 * Shows a hint row about corrupted download-to-go files. Its restore button passes the bound
 * CorruptedD2GHintItem to the listener given to the constructor. createView inflates the layout
 * and tags it with a holder, verifyView accepts any view carrying that holder, and bind wires the
 * button only for a CorruptedD2GHintItem.
 */
package de.eldelio.ntv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import de.syvovio.widget.AbstractAdapterItemView;

import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.downloadtogo.CorruptedD2GHintItem;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.newsreader.lib.R;

public class D2GCorruptedFilesHintItemView extends AbstractAdapterItemView<Object> {

    private final OnSubItemClickListener clickListener;

    public D2GCorruptedFilesHintItemView(final Context context, OnSubItemClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
    }

    @Override
    public View createView(final ViewGroup parent) {
        // With a null root the layout_* attributes of the layout's root element are not applied.
        final View itemView = getLayoutInflater().inflate(R.layout.list_item_d2g_corrupted_hint, null);
        ApplicationFont.applyFont(itemView);
        itemView.setTag(new ViewHolder(itemView));
        return itemView;
    }

    @Override
    public View bind(final Object element, final View convertView) {
        // Any other element leaves the button's previous listener in place.
        if (element instanceof CorruptedD2GHintItem) {
            final ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            // Set on every bind, so a recycled row reports the element it currently shows. Without
            // a listener the click is only logged.
            viewHolder.restoreButton.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onItemClick(element);
                } else {
                    Log.e("CorruptedFilesHint", "no listener for button clicks available! Slap your programmer!");
                }
            });
        }
        return convertView;
    }

    @Override
    public boolean verifyView(final View convertView) {
        return convertView != null && convertView.getTag() instanceof ViewHolder;
    }

    private static class ViewHolder {
        private final View restoreButton;

        public ViewHolder(final View itemRootView) {
            restoreButton = itemRootView.findViewById(R.id.button_d2g_restore_now);
        }
    }
}
