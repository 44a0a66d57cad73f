/*
 * List row that shows an ad banner for a BannerListSection, reusing a recycled view when the
 * banner item view accepts it.
 */
package de.eldelio.ntv.view;

import android.view.View;
import android.view.ViewGroup;

import de.eldelio.ntv.ad.EmsBannerAdItemView;
import de.eldelio.ntv.adapter.stock.BannerListSection;
import de.eldelio.ntv.adapter.stock.ListSection;

public class BannerStockListItem implements StockListItem
{
    private final EmsBannerAdItemView bannerAdItemView;
    /**
     * Starts true and is not changed anywhere in this class, so the banner row counts as enabled.
     */
    private boolean enable = true;

    public BannerStockListItem(EmsBannerAdItemView bannerAdItemView)
    {
        this.bannerAdItemView = bannerAdItemView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup, ListSection section)
    {
        if (section instanceof BannerListSection)
        {
            if (!bannerAdItemView.verifyView(convertView))
            {
                convertView = bannerAdItemView.createView(viewGroup);
            }

            // bind's return value replaces convertView, so bind may hand back a different view.
            convertView = bannerAdItemView.bind(((BannerListSection) section).getBanner(), convertView);

            return convertView;
        }
        else
        {
            // Any other section type gets no view.
            return null;
        }
    }

    @Override
    public boolean getEnable()
    {
        return enable;
    }

    public void invalidateAd()
    {
        bannerAdItemView.invalidate();
    }
}
