// Stand-in for the Samsung Look SDK (edge panels), which no registry serves: the panel host's broadcasts reach the provider's callbacks.
package com.samsung.android.sdk.look.cocktailbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the edge panel host's broadcasts and hands them to the callbacks: an update with the
 * ids of the panels shown, and a panel shown or hidden.
 */
public class SlookCocktailProvider extends BroadcastReceiver {

    public static final String ACTION_COCKTAIL_UPDATE = "com.samsung.android.cocktail.action.COCKTAIL_UPDATE";
    public static final String ACTION_COCKTAIL_VISIBILITY_CHANGED = "com.samsung.android.cocktail.action.COCKTAIL_VISIBILITY_CHANGED";
    public static final String EXTRA_COCKTAIL_IDS = "cocktailIds";
    public static final String EXTRA_COCKTAIL_ID = "cocktailId";
    public static final String EXTRA_COCKTAIL_VISIBILITY = "cocktailVisibility";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_COCKTAIL_UPDATE.equals(intent.getAction())) {
            int[] ids = intent.getIntArrayExtra(EXTRA_COCKTAIL_IDS);
            if (ids != null) {
                onUpdate(context, SlookCocktailManager.getInstance(context), ids);
            }
        } else if (ACTION_COCKTAIL_VISIBILITY_CHANGED.equals(intent.getAction())) {
            onVisibilityChanged(context, intent.getIntExtra(EXTRA_COCKTAIL_ID, 0),
                    intent.getIntExtra(EXTRA_COCKTAIL_VISIBILITY, SlookCocktailManager.COCKTAIL_VISIBILITY_HIDE));
        }
    }

    public void onUpdate(Context context, SlookCocktailManager cocktailManager, int[] cocktailIds) {
    }

    public void onVisibilityChanged(Context context, int cocktailId, int visibility) {
    }
}
