package de.eldelio.ntv.data.content;

import de.eldelio.ntv.data.sport.Sports;

/**
 * A sport ticker shown in a feed (soccer results, formula 1, boxing, tennis ...).
 */
public interface SportTicker extends ExternalItem {

    /**
     * The sport as the feed names it (also for sports without a constant of their own).
     */
    String getSportTypeName();

    Sports getSport();

    /**
     * The id of the ticker box in the feed.
     */
    void setWidgetId(String widgetId);

    /**
     * The page with the whole ticker (results, standings), null without one.
     */
    default String getOverview() {
        return null;
    }

    default String getTypeName() {
        return getSportTypeName();
    }

    default String getRawSportsName() {
        return getSportTypeName();
    }

    default Sports getSports() {
        return getSport();
    }
}
