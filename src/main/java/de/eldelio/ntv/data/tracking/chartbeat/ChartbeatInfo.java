package de.eldelio.ntv.data.tracking.chartbeat;

import java.util.List;

/**
 * A {@code ChartbeatInfo} is a data object which holds information needed for the chartbeat pixel.
 */
public interface ChartbeatInfo {

    String getTitle();

    /**
     * Authors and sections default to null, not an empty list, so callers must check for null.
     */
    default List<String> getAuthors() {
        return null;
    }

    default List<String> getSections() {
        return null;
    }

    /**
     * Returns a string built using the article/video id and the time stamp.
     */
    String getViewId();

}
