package cache;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Singleton class for caching Entries containing an object and its creation time.
 * There are two different internal caches: one for strong references and one for references that may be
 * garbage-collected on low memory.
 */
public class ObjectCache {

    /**
     * Created lazily on first getInstance(); the synchronized static method keeps two threads from
     * creating separate instances.
     */
    private static ObjectCache instance;

    /**
     * A key lives in at most one of strongRefs and softRefs, because put() always removes it from
     * the other map.
     */
    private Hashtable strongRefs = new Hashtable();
    private Hashtable softRefs = new Hashtable();
    /**
     * Bitmaps are kept apart from entries, always behind a soft reference and without a timestamp,
     * so get() never sees them and getBitmap() never sees entries.
     */
    private Map bitmapRefs = new HashMap();

    private ObjectCache() {
    }

    public final static synchronized ObjectCache getInstance() {
        if (ObjectCache.instance == null) {
            ObjectCache.instance = new ObjectCache();
        }
        return ObjectCache.instance;
    }

    /**
     * Strong entries win over soft ones. A soft reference whose entry was collected is removed, so
     * the next lookup misses at once. Returns null when the key is absent or its entry was
     * collected. A null key throws NullPointerException from Hashtable.
     */
    private Entry getEntry(String key) {
        Entry result = (Entry) this.strongRefs.get(key);
        if (null == result) {
            SoftReference ref = (SoftReference) this.softRefs.get(key);
            if (ref != null) {
                result = (Entry) ref.get();
                if (null == result) {
                    this.softRefs.remove(key);
                }
            }
        }
        return result;
    }

    /**
     * Returns the object stored with key from the cache.
     *
     * @param key
     *            the key of the object
     * @return
     *          The object mapped to the key or null if no object are mapped to the key.
     */
    public Object get(String key) {
        Entry entry = this.getEntry(key);
        if (entry != null) {
            return entry.getValue();
        }
        return null;
    }

    /**
     * Returns the bitmap stored with key from the cache.
     *
     * @param key
     *            the key of the bitmap
     * @return
     *          The bitmap mapped to the key or null if no bitmap is mapped to this key.
     */
    public Bitmap getBitmap(String key) {
        Bitmap result = null;
        SoftReference ref = (SoftReference) this.bitmapRefs.get(key);
        if (ref != null) {
            result = (Bitmap) ref.get();
            if (null == result) {
                this.bitmapRefs.remove(key);
            }
        }
        return result;
    }

    /**
     * Returns the object stored with specific key from the cache if the specified age was not expired.
     *
     * @param key
     *            the key of the object
     * @param maxAge
     *            the maximum age the object can get [in milliseconds]
     * @return
     *         The object mapped to the key if it was not expired, or null if expired or no object was mapped to this key.
     */
    public Object get(String key, long maxAge) {
        Object result = null;
        Entry entry = this.getEntry(key);
        // An entry is valid up to and including timestamp + maxAge: stored at 1000 with maxAge
        // 500, it is returned until 1500. With maxAge 0 it is returned only within the same
        // millisecond. A maxAge so large that the sum overflows turns negative and yields null.
        if (null != entry && (entry.getTimestamp() + maxAge >= System.currentTimeMillis())) {
            result = entry.getValue();
        }
        return result;
    }

    /**
     * Put an object with specified Key in the cache, using a soft reference to the object
     * (so it can be garbage-collected, if needed).
     *
     * @param key
     *            the key of the object
     * @param value
     *            the value (Object to cache)
     */
    public void put(String key, Object value) {
        this.put( key, value, false );
    }

    /**
     * Put an object with specified Key in the cache.
     *
     * @param key
     *            the key of the object
     * @param value
     *            the value (an Object)
     * @param strong
     *            <code>true</code> whether to use strong reference, <code>false</code> to use soft reference
     *            (which can be garbage-collected, if needed).
     */
    public void put(String key, Object value, boolean strong) {
        // The age is measured from the last put, so putting the same key again resets it.
        long time = System.currentTimeMillis();
        Entry entry = new Entry(time, value);
        if ( strong ) {
            // Clearing the soft slot keeps the key unique; a stale strong entry would otherwise
            // shadow a newer soft one in getEntry().
            this.strongRefs.put(key, entry);
            this.softRefs.remove(key);
        } else {
            this.softRefs.put(key, new SoftReference(entry));
            this.strongRefs.remove(key);
        }
    }

    /**
     * Put an bitmap with specified Key in the cache, using a soft reference to the bitmap
     * (so it can be garbage-collected, if needed).
     *
     * @param key
     *            the key of the bitmap
     * @param value
     *            the bitmap object to cache
     */
    public void putBitmap(String key, Bitmap value) {
        // Replaces any bitmap stored earlier under the same key.
        this.bitmapRefs.put(key, new SoftReference(value));
    }

    /**
     * Only the constructor sets the fields, so an entry's timestamp and value never change once
     * cached.
     */
    public static class Entry {

        private long timestamp;
        private Object value;

        public Entry(long timestamp, Object value) {
            this.timestamp = timestamp;
            this.value = value;
        }

        public Object getValue() { return value;        }
        public long getTimestamp() { return timestamp;  }
    }

}
