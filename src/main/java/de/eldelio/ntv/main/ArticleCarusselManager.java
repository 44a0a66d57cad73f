/*
 * Process-wide registry that keeps article lists under long ids, so one part of the app can
 * register a list and another can fetch it by that id later. Callers reach the single lazily
 * created instance, take an id from getNextId, then register, look up and unregister lists with
 * it.
 */
package de.eldelio.ntv.main;

import android.util.LongSparseArray;

import de.eldelio.ntv.data.Article;

import java.util.ArrayList;

public class ArticleCarusselManager {

    private LongSparseArray<ArrayList<? extends Article>> carussels = new LongSparseArray<>();

    public static ArticleCarusselManager getInstance() {
        return LazyInstanceHolder.instance;
    }

    private static class LazyInstanceHolder {
        static ArticleCarusselManager instance = new ArticleCarusselManager();
    }

    private long lastId;

    public synchronized long getNextId() {
        // Taking the larger of lastId + 1 and the clock makes ids strictly increasing even when
        // two calls fall in the same millisecond. For example, lastId 1000 and clock 1000 gives
        // 1001.
        lastId = Math.max(lastId + 1, System.currentTimeMillis());
        return lastId;
    }

    public void registerArticleCarussel(long id, ArrayList<? extends Article> carussel) {
        carussels.put(id, carussel);
    }

    public ArrayList<? extends Article> getCarussel(long id) {
        return carussels.get(id);
    }

    public void unregisterArticleCarussel(long id) {
        carussels.remove(id);
    }
}
