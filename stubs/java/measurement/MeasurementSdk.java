// Stand-in for the Open Measurement SDK facade that the video ad core reports to, which no registry
// serves: it names its version and measures nothing.
package measurement;

public final class MeasurementSdk {

    private static volatile long lastActivity;

    private MeasurementSdk() {
    }

    public static String getVersion() {
        return "0-standin";
    }

    public static void updateLastActivity() {
        lastActivity = System.currentTimeMillis();
    }
}
