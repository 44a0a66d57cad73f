/*
 * Draws a Timeframe as a spinner row with the text from getFrame. It uses the same
 * stock_spinner_item layout as the other select views. Its private holder type still makes
 * verifyView reject their views, although the layouts match, and bind's cast depends on that tag.
 */
package de.eldelio.ntv.adapter.stock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import de.syvovio.widget.AbstractAdapterItemView;
import android.widget.TextView;

import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.data.stock.Timeframe;
import de.eldelio.ntv.newsreader.lib.R;

public class TimeFrameSelectItemView extends AbstractAdapterItemView<Timeframe> {

    public TimeFrameSelectItemView(final Context pContext) {
        super(pContext);
    }

    @Override
    public View createView(final ViewGroup pParent) {
        final View view = getLayoutInflater().inflate(R.layout.stock_spinner_item, pParent, false);
        view.setTag(new ViewHolder(view));
        ApplicationFont.applyFont(view);
        return view;
    }

    @Override
    public View bind(final Timeframe pItem, final View pView) {
        final ViewHolder viewHolder = (ViewHolder) pView.getTag();
        viewHolder.nameView.setText(pItem.getFrame());

        return pView;
    }

    @Override
    public boolean verifyView(final View pView) {
        return pView != null && pView.getTag() instanceof ViewHolder;
    }

    private static class ViewHolder {
        /**
         * Found once in createView, so each bind only has to set the text.
         */
        final TextView nameView;

        public ViewHolder(final View pView) {
            nameView = (TextView) pView.findViewById(R.id.text);
        }
    }
}
