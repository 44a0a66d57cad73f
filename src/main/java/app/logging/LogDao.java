/*
 * Declares storage of log entries: insert one, observe by minimum level, delete by age.
 */
package app.logging;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface LogDao {

    void insert(LogEntry entry);

    LiveData<List<LogEntry>> observeLogsByLevel(int level);

    int deleteOlderThan(long minTimestamp);
}
