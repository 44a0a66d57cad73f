package de.syvovio.weather;

import de.syvovio.model.weather.WeatherDetail;
import de.syvovio.model.weather.WeatherLocation;

import java.util.ArrayList;
import java.util.Iterator;

import app.util2.CommonUtils;

/**
 * Utility method set for weather related tasks
 */

class WeatherUtil {
    /**
     * The list must be non-empty and sorted by ascending date. get(0) throws on an empty list, and
     * the early return relies on the order. For example, entries at 12:00 and 13:00 with now at
     * 12:40 give 13:00, because 20 minutes is less than 40.
     */
    static WeatherDetail findDetailForCurrentTime(ArrayList<? extends WeatherDetail> forecastDetails) {
        WeatherDetail closestMatch = forecastDetails.get(0);
        final long now = System.currentTimeMillis();

        Iterator<? extends WeatherDetail> iterator = forecastDetails.iterator();

        // finde den Eintrag, der zeitlich am nächsten am aktuellen Zeitstempel liegt
        while (iterator.hasNext()) {
            final WeatherDetail detail = iterator.next();
            final long time = detail.getDate().getTime();
            if (time == now) {
                closestMatch = detail;
                break;
            } else if (time > now) {
                final long timeSinceClosest = now - closestMatch.getDate().getTime();
                final long timeUntilNext = time - now; // positiv, da wir just einen Wert knapp nach "jetzt" betrachten
                // On a tie the earlier entry wins. If now lies before the first entry, timeSinceClosest is
                // negative and the first entry is returned.
                return timeSinceClosest > timeUntilNext ? detail: closestMatch;
            } else { // time < now
                closestMatch = detail;
            }
        }
        return closestMatch;
    }

    static String getLocationInfo(WeatherLocation location) {
        if (location != null) {
            String label = CommonUtils.nullToEmpty(location.getLabel());
            String locationName = location.getName();
            // führenden Ortsnamen samt Komma aus dem Label entfernen
            if (label.startsWith(locationName+",")) {
                // For example, name "Berlin" and label "Berlin, Germany" give "Germany".
                label = label.substring(locationName.length() + 1).trim();
            }
            return label;
        } else {
            return "null";
        }
    }

}
