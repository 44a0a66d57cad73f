package logging;

import de.eldelio.ntv.logging.Timestamp;

/**
 * Formats epoch milliseconds for log messages, as {@link Timestamp} does.
 */
public class TimeFormatter extends Timestamp {
}
