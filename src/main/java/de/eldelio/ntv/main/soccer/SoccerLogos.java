/*
 * Keeps one process-wide cache of logo bitmaps keyed by URL and hands out drawables for them. On a
 * cache hit, getIcon wraps the stored bitmap in a BitmapDrawable. On a miss, it returns a
 * RemoteImageDrawable that shows a loading placeholder, and that drawable's callback stores the
 * loaded bitmap before passing it on to the caller's callback. The single instance is created
 * lazily by getInstance and keeps the application context.
 */
package de.eldelio.ntv.main.soccer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import de.eldelio.ntv.data.ImageLoadingCallback;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.view.RemoteImageDrawable;

import java.util.Hashtable;

/**
 * Caches Drawables for game icons
 */
public class SoccerLogos {
    /**
     * Loaded bitmaps by URL; the shown code only adds entries, so the cache grows for the life of
     * the process.
     */
    private Hashtable<String, Bitmap> icons;
    private Context context;

    /**
     * Created on the first getInstance call; the context passed by later callers is ignored.
     */
    private static SoccerLogos instance;

    /* --------------------------------------------------------- Public Methods --------------------------------------------------------- */

    public static SoccerLogos getInstance(Context context) {
        if (instance == null) {
            instance = new SoccerLogos(context);
        }
        return instance;
    }

    /**
     * @param url - URL for the icon
     * @return icon as Drawable
     */
    public Drawable getIcon(final String url, final ImageLoadingCallback callback) {
        // A null URL skips all loading and falls through to return null.
        if (url != null) {
            Bitmap ret = icons.get(url);
            if (ret == null) {
                // Cache miss: the caller gets a placeholder drawable at once, and the bitmap
                // arrives later through the callback below.
                return new RemoteImageDrawable(url, context.getResources().getDrawable(R.drawable.thumbloading20x20), true,
                        new ImageLoadingCallback() {

                            public void imageLoaded(Bitmap bitmap) {
                                // A failed load delivers a null bitmap, which is not cached, so
                                // the next getIcon for that URL tries again.
                                if (url != null && bitmap != null) {
                                    icons.put(url, bitmap);
                                }

                                // The caller's callback is optional and is also told about null
                                // results.
                                if (callback != null) {
                                    callback.imageLoaded(bitmap);
                                }
                            }
                        });
            }
            else {
                return new BitmapDrawable(context.getResources(), ret);
            }
        }
        return null;
    }


    /* --------------------------------------------------------- Private Methods --------------------------------------------------------- */

    /**
     * Private constructor for singleton pattern
     */
    private SoccerLogos(final Context context) {
        super();
        this.icons = new Hashtable<String, Bitmap>();
        // The application context is stored instead of the caller's, so the long-lived singleton
        // does not keep an activity alive.
        this.context = context.getApplicationContext();
    }
}
