package de.eldelio.ntv.logging;

import de.eldelio.robotarms.util.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SystemLog {

    public static final String TAG = "SystemLog";

    /**
     * Dumps the system log.
     *
     * @param outputStream
     *            Target where the system log is written to.
     * @throws IOException
     *             An exception occurred while accessing the system log or writing the data.
     */
    public static void dump(final OutputStream outputStream) throws IOException {
        // The -d flag makes logcat dump the current buffer and exit, so the pump reaches end of
        // stream; *:D selects debug level and above.
        Process process = Runtime.getRuntime().exec("logcat -d -v long *:D");
        InputStream inputStream = process.getInputStream();
        try {
            StreamUtil.pump(inputStream, outputStream);
        } finally {
            // A close failure is only logged, so it cannot hide an exception from the pump.
            try {
                inputStream.close();
            } catch (IOException e) {
                Log.w(TAG, "Closing system stream failed.", e);
            }
            try {
                process.getErrorStream().close();
                process.getOutputStream().close();
            } catch (IOException e) {
                Log.w(TAG, "Closing system stream failed.", e);
            }
            process.destroy();
        }
    }
}
