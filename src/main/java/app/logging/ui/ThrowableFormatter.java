package app.logging.ui;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Turns a throwable into the text a log entry stores: its stack trace with the causes.
 */
public final class ThrowableFormatter {

    private ThrowableFormatter() {
    }

    /**
     * Returns null for no throwable, so entries without an error store none.
     */
    public static String format(Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
