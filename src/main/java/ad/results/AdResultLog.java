/*
 * Immutable value for one ad result: its timestamp and whether it succeeded. Equality and hashing
 * use both fields, so two entries with the same timestamp but a different outcome are distinct.
 */
package ad.results;

public final class AdResultLog {

    private long timestamp;

    private boolean success;

    public AdResultLog(final long timestamp, final boolean success) {
        this.timestamp = timestamp;
        this.success = success;
    }

    public final boolean getSuccess() {
        return success;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public boolean equals(final java.lang.Object other) {
        if (this == other) return true;
        if (!(other instanceof AdResultLog)) return false;
        if (timestamp != ((AdResultLog) other).timestamp) return false;
        if (success != ((AdResultLog) other).success) return false;
        return true;
    }

    public int hashCode() {
        // Example: timestamp 5 with success true gives 5 * 31 + 1231 = 1386.
        return Long.hashCode(timestamp) * 31 + Boolean.hashCode(success);
    }

    public String toString() {
        return "AdResultLog(timestamp=" + timestamp + ", success=" + success + ')';
    }
}
