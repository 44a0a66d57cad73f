/*
 * Measures elapsed time as a list of start and stop laps taken from the monotonic clock. Starts
 * always add a lap, while stops are added only while running. elapsedMillis sums each
 * start-to-stop span and, if still running, counts up to now. Public methods lock on the instance.
 */
package app.util2;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Stopwatch {

  /** represents a timestamp of stopwatch */
  public static class Lap {

    private final String name;
    private final long timestamp;
    private final boolean stop;

    public String getName() {
      return name;
    }

    public long getTimestamp() {
      return timestamp;
    }

    public boolean isStop() {
      return stop;
    }

    private Lap(String name, long timestamp, boolean stop) {
      this.name = name;
      this.timestamp = timestamp;
      this.stop = stop;
    }
  }

  /**
   * Order of laps matters: elapsedMillis reads them as alternating start and stop marks.
   */
  private final List<Lap> laps = new ArrayList<>();
  public final String name;

  public Stopwatch(String name) {
    this.name = name;
  }

  /**
   * @return elapsed millis as total sum
   */
  public long elapsedMillis() {
    // Laps that repeat the current state are skipped, so a second start counts from the first.
    // Example: START 100, STOP 250, START 400, with now at 500, gives -100 + 250 - 400 + 500 =
    // 250.
    synchronized (this) {
      boolean start = true;
      long sum = 0;
      for (Lap l : laps) {
        if (l.isStop() == start) {
          continue;
        }
        start = !start;
        long sign = start ? 1 : -1;
        sum += sign * l.getTimestamp();
      }
      if (!start) {
        sum += now();
      }
      return sum;
    }
  }

  public synchronized List getLaps() {
    // Returns a copy, so callers cannot change the laps the stopwatch sums.
    return new ArrayList(laps);
  }

  protected synchronized Lap lastLap() {
    if (laps.isEmpty()) {
      return null;
    }
    return laps.get(laps.size() - 1);
  }

  public boolean isRunning() {
    Lap lastLap = lastLap();
    return lastLap != null && !lastLap.isStop();
  }

  public void start() {
    startLap("START");
  }

  /** adds a start lap action */
  public synchronized void startLap(String description) {
    Lap lap = new Lap(description, now(), false);
    laps.add(lap);
  }

	public void stop() {
		stopLap("STOP");
	}

  /**
   * adds a stop lap action
   * if no start lap was before no stop is added
   */
  public synchronized void stopLap(String description) {
    // A stop while stopped or before any start adds nothing, so stops never appear twice in a row.
    if (isRunning()) {
      Lap lap = new Lap(description, now(), true);
      laps.add(lap);
    }
  }

  private long now() {
    // elapsedRealtime keeps counting through deep sleep and is not affected by wall-clock changes.
    return SystemClock.elapsedRealtime();
  }

  @Override
  public synchronized String toString() {
    return new StringBuilder()
        .append(Stopwatch.class.getSimpleName()).append(" ")
        .append(name).append(" ")
        .append("elapsed ").append(elapsedMillis()).append("ms")
        .append(isRunning() ? ", running" : "")
        .toString();
  }
}
