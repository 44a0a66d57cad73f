/*
 * Keeps one icon Drawable per menu item in a static table, choosing a bundled fallback resource
 * from the item's type and asking the application config for the icon behind the item's URL. The
 * bitmap the config returns at once is cached immediately. When the config later signals that the
 * icon is available, the drawable is rebuilt, replaces the cached entry and is handed to the
 * caller's callback. Every bitmap has its alpha mask normalized before it is wrapped in a
 * BitmapDrawable.
 */
package de.eldelio.ntv.appframe;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import de.eldelio.ntv.data.config.MenuItem;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.robotarms.graphics.ImageUtil;

import java.util.Hashtable;

public class MenuIcons {

    /**
     * Shared by all callers and keyed by the item itself, so a lookup depends on MenuItem's equals
     * and hashCode.
     */
    private static final Hashtable<MenuItem, Drawable> menuIcons = new Hashtable<MenuItem, Drawable>();

    public static Drawable get(final MenuItem item, final OnIconUpdated callback) {
        // Only the first request for an item builds the entry and registers its callback, so a
        // callback passed on a later call is never notified.
        if (!menuIcons.containsKey(item)) {
            final int defaultIconResId;
            switch (item.getItemType()) {
                case MY_TOPICS:
                case MYTOPICS_SETTINGS:
                    defaultIconResId = R.drawable.icon_mytopics;
                    break;
                case PUSH_SETTINGS:
                    defaultIconResId = R.drawable.icon_push_settings;
                    break;
                case FEEDBACK:
                    defaultIconResId = R.drawable.icon_feedback;
                    break;
                case IMPRESSUM:
                    defaultIconResId = R.drawable.icon_imprint;
                    break;
                case PUSH_HELP:
                    defaultIconResId = R.drawable.help;
                    break;
                case D2GOHELP:
                    defaultIconResId = R.drawable.help;
                    break;
                case DOWNLOAD:
                    defaultIconResId = R.drawable.download2go;
                    break;
                case STARTPAGE_SETTINGS:
                    defaultIconResId = R.drawable.icon_customize_startpage;
                    break;
                case INFO:
                    defaultIconResId = R.drawable.info_and_settings;
                    break;
                case NOADS:
                    defaultIconResId = R.drawable.noads;
                    break;
                case ABOUT:
                defaultIconResId = R.drawable.icon_feedback;
                break;
                // Types without their own icon fall back by class: Rubric items get the rubric
                // default and all others the blank navigation icon.
                default:
                    if(item instanceof Rubric) {
                        defaultIconResId = R.drawable.default_rubric_icon;
                    } else {
                        defaultIconResId = R.drawable.blank_nav_icon;
                    }
            }
            menuIcons.put(item, createIconDrawable(
                    NtvApplication.getCurrentApplication().getApplicationConfig().getMenuIcon(item.getIconUrl(),
                            defaultIconResId, new ApplicationConfig.IconAvailableCallback() {
                                @Override
                                public void iconAvailable() {
                                    // Uses the overload without a callback, so an update registers
                                    // no further notification.
                                    Drawable updatedDrawable = createIconDrawable(NtvApplication.getCurrentApplication().getApplicationConfig().getMenuIcon(item.getIconUrl(), defaultIconResId));
                                    menuIcons.put(item, updatedDrawable);
                                    if (callback != null) {
                                        callback.iconUpdated(item, updatedDrawable);
                                    }
                                }
                            })));
        }

        return menuIcons.get(item);
    }

    static Drawable createIconDrawable(final Bitmap icon) {
        // Applied to the bitmap before it is wrapped; the return value is not used.
        ImageUtil.normalizeAlphaMask(icon);
        Resources resources = NtvApplication.getCurrentApplication().getResources();
        try {
            return new BitmapDrawable(resources, icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lets a caller redraw once the downloaded icon replaces the one returned by get.
     */
    public interface OnIconUpdated {
        public void iconUpdated(MenuItem menuItem, Drawable updatedIcon);
    }
}
