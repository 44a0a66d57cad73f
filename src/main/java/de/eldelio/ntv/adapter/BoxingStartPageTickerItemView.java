/*
 * Shows a boxing ticker teaser row. bind unwraps an ExternalContent whose content is a
 * BoxingTicker and shows the ticker headline, the pre-text of its first item, and a live marker
 * while the ticker is live. createView inflates the fixed ticker layout and tags it with a holder,
 * which verifyView checks before a view is reused.
 */
package de.eldelio.ntv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import de.syvovio.widget.AbstractAdapterItemView;
import android.widget.TextView;

import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.data.boxing.BoxingTicker;
import de.eldelio.ntv.data.boxing.BoxingTickerItem;
import de.eldelio.ntv.data.content.ExternalContent;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.robotarms.util.Tag;

import java.util.List;

public class BoxingStartPageTickerItemView extends AbstractAdapterItemView<ExternalContent> {

    /**
     * Element from the most recent bind that carried a boxing ticker.
     */
    private ExternalContent boxingSection;
    /**
     * View passed to the most recent bind, whatever its content.
     */
    private View view;

    static {
        Tag.of(BoxingStartPageTickerItemView.class);
    }

    /* package */ BoxingStartPageTickerItemView(final Context context) {
        this(context, null);
    }

    public BoxingStartPageTickerItemView(Context context, OnItemClickListener onClickListener) {
        super(context);
       setOnItemClickListener(onClickListener);
    }

    @Override
    public View createView(final ViewGroup parent) {
        View itemView = getLayoutInflater().inflate(R.layout.list_item_boxing_ticker, parent, false);
        itemView.setTag(new ViewHolder(itemView));
        ApplicationFont.applyFont(itemView);
        return itemView;
    }


    @Override
    public View bind(final ExternalContent element, final View convertView) {
        this.view = convertView;
        // Any other content leaves the view unchanged.
        if (element.getContent() instanceof BoxingTicker) {
            boxingSection = element;
            BoxingTicker boxingTicker = (BoxingTicker) element.getContent();
            if (boxingTicker != null) {
                ViewHolder viewHolder = (ViewHolder) convertView.getTag();
                List<BoxingTickerItem> boxingTickerItems = boxingTicker.getBoxingTickerItemList();
                // With no items nothing is updated, so a recycled row keeps its previous headline,
                // score and live marker.
                if (boxingTickerItems != null && boxingTickerItems.size() > 0) {
                    viewHolder.headline.setText(boxingTicker.getHeadline());
                    // Only the first item's pre-text is shown; further items are ignored.
                    viewHolder.score.setText(boxingTickerItems.get(0).getPreText());
                    // The marker is hidden explicitly when the ticker is not live, so a recycled
                    // live row does not keep it.
                    if (boxingTicker.isLive()) {
                        viewHolder.liveImage.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.liveImage.setVisibility(View.GONE);
                    }
                }
            }
        }
        return convertView;
    }

    @Override
    public boolean verifyView(final View convertView) {
        return convertView != null && convertView.getTag() instanceof ViewHolder;
    }


    private static class ViewHolder {
        final TextView headline;
        final TextView score;
        final View liveImage;

        public ViewHolder(final View itemRootView) {
            this.headline = (TextView) itemRootView.findViewById(R.id.headline);
            this.score = (TextView) itemRootView.findViewById(R.id.score);
            this.liveImage = itemRootView.findViewById(R.id.liveImage);
        }
    }
}
