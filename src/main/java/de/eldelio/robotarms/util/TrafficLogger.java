/*
 * Exposes one shared instance through INSTANCE; the constructor is private.
 */
package de.eldelio.robotarms.util;

public class TrafficLogger {

    public static final TrafficLogger INSTANCE = new TrafficLogger();

    private TrafficLogger() {

    }

    public void log(String info, long bytes) {

    }
}
