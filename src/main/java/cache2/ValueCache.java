/*
 * Holds one thread-safe ConcurrentHashMap as its private final state.
 */
package cache2;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

public class ValueCache {

    private final Map cache = new ConcurrentHashMap();

}
