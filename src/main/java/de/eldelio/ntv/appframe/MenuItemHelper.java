/*
 * Passes menu-item and drawable tinting through to ActionIconTint as static calls, keeping no
 * state of its own.
 */
package de.eldelio.ntv.appframe;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;

/**
 * Tints the action bar's menu icons (see {@link ActionIconTint}).
 */
public final class MenuItemHelper {

    private MenuItemHelper() {
    }

    public static void prepareMenuItem(Context context, MenuItem item) {
        ActionIconTint.applyTint(context, item);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        // The result is whatever ActionIconTint returns for that resource id; nothing is cached
        // here.
        return ActionIconTint.getTintedDrawable(context, drawableRes);
    }
}
