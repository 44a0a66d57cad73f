/*
 * Keeps article lists in memory under long ids, with one shared instance from getInstance;
 * getCachedList returns null for an id that was never put or was removed.
 */
package de.eldelio.ntv.main;

import android.util.LongSparseArray;

import java.util.ArrayList;

public class ArticleListCache {


    private LongSparseArray entries;

    public ArticleListCache() {
        this.entries = new LongSparseArray();
    }

    public static ArticleListCache getInstance() {
        return ArticleListCache.SingletonHolder.INSTANCE;
    }

    public ArrayList getCachedList(long id) {
        return (ArrayList) entries.get(id);
    }

    public long currentTime() {
        return System.currentTimeMillis();
    }

    public void putCachedList(long id, ArrayList list) {
        entries.put(id, list);
    }

    public void removeCachedList(long id) {
        entries.remove(id);
    }

    /**
     * The JVM initialises this holder on first use, so the shared cache is created when
     * getInstance is first called.
     */
    private abstract static class SingletonHolder {
        static ArticleListCache INSTANCE = new ArticleListCache();
    }
}
