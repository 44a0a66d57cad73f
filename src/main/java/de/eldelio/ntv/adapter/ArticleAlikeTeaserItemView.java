/*
 * Renders a Teaser as a list row by reusing ArticleItemView's binding with the wide or regular
 * teaser layout, chosen at construction. After that binding, it hides each text field whose value
 * is empty and sends a Teaser display event to Google Analytics.
 */
package de.eldelio.ntv.adapter;

import android.content.Context;
import android.view.View;
import de.syvovio.widget.AbstractAdapterItemView;

import de.eldelio.ntv.data.content.Teaser;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.tracking.PixelBroker;
import de.eldelio.robotarms.util.StandardUtil;
import de.syvovio.tracking.TeaserTracking;

/**
 * Listeneintrag für Teaserartige ArticleObjekte (AlikeObjekte).
 */
public class ArticleAlikeTeaserItemView extends ArticleItemView<Teaser>
{
    public ArticleAlikeTeaserItemView(Context context, boolean WideTeaser)
    {
        this(context,WideTeaser,null);
    }

    public ArticleAlikeTeaserItemView(Context context, boolean wideTeaser,AbstractAdapterItemView.OnItemClickListener onItemClickListener)
    {
        // Passes no download mode and showShortCopy false, and also passes the wide flag that
        // drives image sizing in the superclass.
        super(context,wideTeaser ? R.layout.list_item_teaser_wide : R.layout.list_item_teaser,null,false,wideTeaser,onItemClickListener);
    }

    @Override
    public View bind(Teaser item, View view) {
        View boundView = super.bind(item, view);

        ViewHolder holder = (ViewHolder) view.getTag();

        holder.rootView.setVisibility(View.VISIBLE);
        holder.dateView.setVisibility(StandardUtil.hasContent(item.getPubDate()) ? View.VISIBLE : View.GONE);
        holder.headline.setVisibility(StandardUtil.hasContent(item.getHeadline()) ? View.VISIBLE : View.GONE);
        holder.subheadline.setVisibility(StandardUtil.hasContent(item.getSubHeadline()) ? View.VISIBLE : View.GONE);
        // Overrides the teaser text visibility set by the superclass: here it depends on the body,
        // not on the short copy.
        holder.teaserText.setVisibility(!StandardUtil.hasContent(item.getBody()) ? View.GONE : View.VISIBLE);
        // Fires on every bind, so a recycled row that scrolls back into view is reported again.
        PixelBroker.sendGoogleAnalyticsEvent("Teaser", "display", TeaserTracking.getLabel(item));

        return boundView;
    }
}
