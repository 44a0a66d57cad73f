/*
 * Holds one boxing ticker: a headline, a subheadline, a live flag and an ordered list of ticker
 * items, exposed through the SportTicker interface with the sport fixed to BOXING. The widgetId
 * can be set but has no getter here.
 */
package de.eldelio.ntv.data.boxing;

import util.DateFormatter;

import de.eldelio.ntv.data.content.SportTicker;
import de.eldelio.ntv.data.sport.Sports;

import java.io.Serializable;
import java.util.List;

public class BoxingTicker implements SportTicker, Serializable {

    private final String headline;
    private final String subHeadline;
    /**
     * The constructor stores the caller's list reference as it is, and the getter returns that
     * same list.
     */
    private final List<BoxingTickerItem> boxingTickerItemList;
    private final boolean isLive;
    private String widgetId;

    public BoxingTicker(final String headline, final String subHeadline, final boolean isLive, final List<BoxingTickerItem> boxingTickerItemList) {
        this.headline = headline;
        this.subHeadline = subHeadline;
        this.boxingTickerItemList = boxingTickerItemList;
        this.isLive = isLive;
    }

    @Override
    public String getSportTypeName() {
        return Sports.BOXING.getTypeName();
    }

    @Override
    public Sports getSport() {
        return Sports.BOXING;
    }

    /**
     * Empty only when both the item list and the headline are empty, so a headline alone makes the
     * ticker non-empty.
     */
    @Override
    public boolean isEmpty() {
        return DateFormatter.isEmpty(this.boxingTickerItemList) && DateFormatter.isNullOrEmpty(this.headline);
    }

    public List<BoxingTickerItem> getBoxingTickerItemList() {
        return boxingTickerItemList;
    }

    public String getHeadline() {
        return headline;
    }

    public String getSubHeadline() {
        return subHeadline;
    }

    public boolean isLive() {
        return isLive;
    }

    @Override
    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }
}
