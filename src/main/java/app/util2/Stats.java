/*
 * Singleton whose record method takes a tag and a time and does nothing with them.
 */
package app.util2;

public class Stats {

  public static final Stats INSTANCE = new Stats();
  private long total = 0;

  private Stats() { }

  public void record(final String tag, final long time) {
  }
}
