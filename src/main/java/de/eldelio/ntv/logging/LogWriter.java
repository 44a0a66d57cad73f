/*
 * Formats log entries as plain text through the wrapped writer. Each entry becomes a header line
 * with timestamp, level name and tag separated by tabs, then the message line, an optional error
 * text, and a blank line.
 */
package de.eldelio.ntv.logging;

import app.logging.LogEntry;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

public class LogWriter extends FilterWriter {

    private final Timestamp timestamp = new Timestamp();

    public LogWriter(final Writer out) {
        super(out);
    }

    public void write(final LogEntry logEntry) throws IOException {
        write(timestamp.format(logEntry.getTimestamp()));
        write("\t");
        write(LogLevel.byLogConstant(logEntry.getLevel()).name());
        write("\t");
        write(logEntry.tag);
        write("\n");
        write(logEntry.msg);
        write("\n");
        String error = logEntry.getError();
        if (error != null) {
            write(error);
            write("\n");
        }
        // The trailing empty line separates one entry from the next in the output.
        write("\n");
    }
}
