package util;

import java.util.Date;

import de.eldelio.robotarms.util.StandardUtil;
import de.eldelio.robotarms.util.StringUtils;

/**
 * Formats dates for display; it also offers the null-safe checks of {@link StringUtils}.
 */
public class DateFormatter extends StringUtils {

    /**
     * Example: format(date, "dd.MM.yyyy HH:mm") gives "24.12.2023 18:30".
     */
    public static String format(Date date, String pattern) {
        return StandardUtil.formatDate(date, pattern);
    }
}
