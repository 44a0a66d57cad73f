/*
 * Declares the data access for ad result log rows: a live query over a timestamp range, a single
 * insert, and a delete of entries older than a cutoff.
 */
package ad.results;

import androidx.lifecycle.LiveData;

public interface AdResultDao {

    LiveData queryRange(long startTimestamp, long endTimestamp);

    void insert(AdResultLog adResultLog);

    int deleteOlderThan(long newTicketConsumeTimestamp);
}
