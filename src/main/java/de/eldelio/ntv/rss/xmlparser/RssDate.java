/*
 * Parses feed dates in the pattern day name, day, month name, year, time and zone, with English
 * names. Empty input or a parse failure gives null, and the failure is logged at debug level.
 */
package de.eldelio.ntv.rss.xmlparser;

import de.eldelio.ntv.logging.Log;
import de.eldelio.robotarms.util.StandardUtil;
import de.eldelio.robotarms.util.Tag;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RssDate {

    private static final String TAG = Tag.of(RssDate.class);

    public static Date parseRssDate(final String dateString) {
        if (StandardUtil.hasContent(dateString)) {

            // A new formatter is made on each call, because SimpleDateFormat instances are not
            // thread-safe to share.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
            try {
                return sdf.parse(dateString);
            } catch (ParseException e) {
                Log.d(TAG, "Failed to parse a date from '" + dateString + "'");
            }

        }

        return null;
    }

}
