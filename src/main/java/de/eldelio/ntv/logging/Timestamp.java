/*
 * Renders epoch milliseconds in the default time zone as year-month-day hour:minute:second.millis
 * text. A null boxed value yields "undefined" instead of failing on unboxing.
 */
package de.eldelio.ntv.logging;

import java.text.SimpleDateFormat;

public class Timestamp {

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    public String format(final Long timestamp) {
        if (timestamp == null) {
            return "undefined";
        } else {
            return format(timestamp.longValue());
        }
    }

    public String format(final long timestamp) {
        return dateFormat.format(timestamp);
    }
}
