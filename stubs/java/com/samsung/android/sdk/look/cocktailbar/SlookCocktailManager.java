// Stand-in for the Samsung Look SDK (edge panels), which no registry serves: it keeps the views each panel was given, as the panel host shows them.
package com.samsung.android.sdk.look.cocktailbar;

import android.content.Context;
import android.util.SparseArray;
import android.widget.RemoteViews;

/**
 * The panels' views by panel id, as the providers last set them.
 */
public class SlookCocktailManager {

    public static final int COCKTAIL_VISIBILITY_SHOW = 1;
    public static final int COCKTAIL_VISIBILITY_HIDE = 2;

    private static SlookCocktailManager instance;

    private final SparseArray<RemoteViews> panels = new SparseArray<>();

    public static synchronized SlookCocktailManager getInstance(Context context) {
        if (instance == null) {
            instance = new SlookCocktailManager();
        }
        return instance;
    }

    public synchronized void updateCocktail(int cocktailId, RemoteViews contentView) {
        panels.put(cocktailId, contentView);
    }

    /** The views the panel shows now, or null before its first update. */
    public synchronized RemoteViews getCocktailView(int cocktailId) {
        return panels.get(cocktailId);
    }

}
