/*
 * Checks the shared cache singleton: an entry comes back while within the given max age and not
 * past it, and a later put under the same key replaces it.
 */
package cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The age limit of cached objects and the single slot a key holds.
 */
public class ObjectCacheTest {

    @Test
    public void anEntryExpiresAfterItsMaxAgeAndAnotherPutReplacesIt() {
        ObjectCache cache = ObjectCache.getInstance();
        Object value = new Object();
        cache.put("feed", value, true);
        assertEquals(value, cache.get("feed", 60_000));
        // A max age of -1 makes any entry too old.
        assertNull("older than the allowed age", cache.get("feed", -1));

        Object newer = new Object();
        cache.put("feed", newer);
        assertEquals("the soft entry replaces the strong one", newer, cache.get("feed"));
        assertNull(cache.get("other"));
    }
}
