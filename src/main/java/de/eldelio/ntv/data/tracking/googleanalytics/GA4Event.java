package de.eldelio.ntv.data.tracking.googleanalytics;

import java.util.Map;

/**
 * An event for Google Analytics 4: its name and parameters.
 */
public interface GA4Event {

    String getEventType();

    Map<String, String> getParams();
}
