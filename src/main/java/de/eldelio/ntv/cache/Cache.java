/*
 * A process-wide in-memory cache behind a single lazily created instance. Objects are kept under a
 * URL key together with the time they were put. They are held either strongly in a permanent table
 * or through soft references that the garbage collector may clear. Each put removes the key from
 * the other table, so a key lives in at most one of them. Bitmaps have their own soft-reference
 * map. Lookups drop entries whose referent has been cleared.
 */
package de.eldelio.ntv.cache;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class Cache {

	private static Cache sInstance;
	private Hashtable<String, Item> cache;
	private Hashtable<String, SoftReference<Item>> volatileCache;

	/**
	 * A plain HashMap, unlike the two Hashtables, so image access is not synchronized.
	 */
	private Map<String, SoftReference<Bitmap>> mImageCache;

	private Cache() {
		cache = new Hashtable<String, Cache.Item>();
		volatileCache = new Hashtable<String, SoftReference<Item>>();
		mImageCache = new HashMap<String, SoftReference<Bitmap>>();
	}

	/**
	 * Synchronized so that concurrent first calls still create just one instance.
	 */
	public static final synchronized Cache get() {
		if (sInstance == null) {
			sInstance = new Cache();
		}
		return sInstance;
	}

	public void putImage(String url, Bitmap bitmap) {
		mImageCache.put(url, new SoftReference<Bitmap>(bitmap));
	}

	public Bitmap getImage(String url) {
		SoftReference<Bitmap> ref = mImageCache.get(url);
		if (ref != null) {
			Bitmap cached = ref.get();
			if (cached == null) {
				// A cleared reference is removed and reported as a miss by returning null.
				mImageCache.remove(url);
			}
			return cached;
		}
		return null;
	}

	private Item getCachedItem(String url) {
		// The permanent table is checked first; the soft table is only consulted on a miss.
		Item item = cache.get(url);
		if (item == null) {
			SoftReference<Item> softRef = volatileCache.get(url);
			if (softRef != null) {
				item = softRef.get();
				if (item == null) {
					volatileCache.remove(url);
				}
			}
		}
		return item;
	}

	public Object getCachedObject(String url) {
		Item item = getCachedItem(url);
		return item != null ? item.getObject() : null;
	}

	public Object getNotExpiredCacheObject(String url, long maxAge) {
		Item item = getCachedItem(url);

		// Example: with maxAge 60000 and an item put at time t, the item is returned up to and
		// including t+60000. Putting it again resets t.
		if (item != null && item.getTimestamp() + maxAge >= System.currentTimeMillis()) {
			return item.getObject();
		}
		return null;
	}

	public void putCachedItem(String url, Object object, boolean permanent) {
		long timestamp = System.currentTimeMillis();
		Item item = new Item(timestamp, object);
		if (permanent) {
			cache.put(url, item);
			volatileCache.remove(url);
		} else {
			volatileCache.put(url, new SoftReference<Cache.Item>(item));
			cache.remove(url);
		}
	}

	/**
	 * Defaults to the soft table, so the entry may vanish under memory pressure.
	 */
	public void putCachedItem(String url, Object object) {
		putCachedItem(url, object, false);
	}

	public static class Item {
		private long timestamp;
		private Object object;

		public Item(long time, Object cachedObject) {
			this.timestamp = time;
			this.object = cachedObject;
		}

		public long getTimestamp() {
			return timestamp;
		}

		public Object getObject() {
			return object;
		}
	}
}
