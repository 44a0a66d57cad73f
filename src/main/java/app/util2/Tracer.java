/*
 * Singleton offering begin and end calls keyed by name; neither body does anything.
 */
package app.util2;

import java.util.HashMap;
import java.util.Map;

public class Tracer {

  public static final Tracer INSTANCE = new Tracer();

  private final Map<String, Stopwatch> entries = new HashMap<>();

  private Tracer() { }

  public void begin(String name) {
  }

  public void end(String name) {
  }

}
