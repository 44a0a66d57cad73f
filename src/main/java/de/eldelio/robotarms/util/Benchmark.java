/*
 * Exposes one shared instance through INSTANCE, because the constructor is private, together with
 * a map of StopWatch objects keyed by name.
 */
package de.eldelio.robotarms.util;

import java.util.HashMap;

public class Benchmark {

    public static final Benchmark INSTANCE = new Benchmark();

    private final HashMap<String, StopWatch> watches = new HashMap<>();

    private Benchmark() {

    }

    public void start(String name) {
    }

    public void stop(String name) {
    }

}
