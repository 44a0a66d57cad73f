/*
 * Loads one bitmap by URL for use as a Callable. call() first asks the shared ObjectCache,
 * downloads through Utils.loadImageFromUrl only on a cache miss, and stores a downloaded bitmap
 * back in the cache when cacheResult is set.
 */
package article.loader;

import android.content.Context;
import android.graphics.Bitmap;

import cache.ObjectCache;
import de.eldelio.ntv.util.Utils;

import java.util.concurrent.Callable;

public class BitmapLoader implements Callable
{
    private final String url;
    private final boolean cacheResult;
    private final Context context;

    public BitmapLoader(Context context, String url, boolean cacheResult)
    {
        this.url = url;
        this.cacheResult = cacheResult;
        // Only the application context is kept, so a queued loader holds no reference to the
        // caller's activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public Bitmap call() throws Exception
    {
        Bitmap bitmap;
        if (url == null)
        {
            throw new Exception("No Bitmap");
        }
        else
        {
            ObjectCache cache = ObjectCache.getInstance();
            bitmap = cache.getBitmap(url);
            if (bitmap == null)
            {
                bitmap = Utils.loadImageFromUrl(context, url);
                // A download that yields null is returned as null and never cached, so a later
                // call tries the download again.
                if (bitmap != null && cacheResult)
                {
                    cache.putBitmap(url, bitmap);
                }
            }
        }
        return bitmap;
    }
}
