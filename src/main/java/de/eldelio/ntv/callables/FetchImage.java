/*
 * Returns a bitmap for a URL, serving the shared image cache first and otherwise loading it
 * through Utils.loadImageFromUrl.
 */
package de.eldelio.ntv.callables;

import android.graphics.Bitmap;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.cache.Cache;
import de.eldelio.ntv.util.Utils;

import java.util.concurrent.Callable;

public class FetchImage implements Callable<Bitmap> {

    private final String url;
    private final boolean addToCache;

    public FetchImage(final String url, final boolean addToCache) {
        super();
        this.url = url;
        this.addToCache = addToCache;
    }

    @Override
    public Bitmap call() throws Exception {
    	// A null URL fails with an exception. A load that yields null is returned as null and
    	// never cached, and a loaded bitmap is cached only when addToCache is set.
    	if (url == null) {
    		throw new Exception("No Bitmap");
    	}
    	Bitmap bitmap = Cache.get().getImage(url);
    	
    	if (bitmap != null) {
    		return bitmap;
    	}

		bitmap =  Utils.loadImageFromUrl(NtvApplication.getCurrentApplication().getApplicationContext(), url);
		if (bitmap != null) {
			if (addToCache) {
				Cache.get().putImage(url, bitmap);
			}
		}
		return bitmap;
    }
}
