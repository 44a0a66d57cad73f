/*
 * Persists edge screen state in a named SharedPreferences file: the set of visible cocktail ids
 * and the time of the last data update. Writes go through apply, so they return before the data
 * reaches disk.
 */
package de.eldelio.ntv.edgescreen;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;

import java.util.HashSet;
import java.util.Set;

class StateStore {

    private final SharedPreferences sharedPreferences;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    StateStore(Context context, String prefrencesName) {
        this.sharedPreferences = context.getSharedPreferences(prefrencesName, Context.MODE_MULTI_PROCESS);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public Set<String> loadVisibleCocktailIds() {
        return sharedPreferences.getStringSet("visibleCocktailIds", new HashSet<>());
    }

    public void storeLastDataUpdateTime() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // elapsedRealtime counts from device boot, so the stored value only compares with readings
        // from the same boot; getLastDataUpdateTime returns 0 when nothing was stored.
        editor.putLong("lastUpdate", SystemClock.elapsedRealtime());
        editor.apply();
    }

    public long getLastDataUpdateTime() {
        return sharedPreferences.getLong("lastUpdate", 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setVisibleCocktailIds(Set<String> cocktailIds) {
        sharedPreferences.edit().putStringSet("visibleCocktailIds", cocktailIds).apply();
    }
}
