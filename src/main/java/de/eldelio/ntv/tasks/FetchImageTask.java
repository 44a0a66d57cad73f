/*
 * Loads one image per task on a background thread and hands the bitmap to the callbacks that
 * execute or fetch was given. doInBackground first looks in a memory cache that all tasks share,
 * and only under MEMORY_AND_FILE. On a miss it loads through the given FileCache, or otherwise
 * through Utils.loadImageFromUrl with a cache handler chosen by the strategy. It then converts the
 * bitmap to RGB_565 when asked, and stores the result in memory. onPostExecute passes that bitmap,
 * or null after a failure, to each non-null callback.
 */
package de.eldelio.ntv.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.ImageLoadingCallback;
import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.util.Utils;
import de.eldelio.robotarms.storage.FileCacheHandler;
import de.eldelio.robotarms.util.Tag;

import filecache.FileCache;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads a bitmap from a URL in the background and hands it, or null when loading failed, to the
 * callbacks given to {@link #execute}, on the main thread.
 */
public class FetchImageTask extends AsyncTask<ImageLoadingCallback, Void, Bitmap>
{
	/**
	 * Where loaded images are kept.
	 */
	public enum CachingStrategy
	{
		/** loaded every time */
		NONE,
		/** kept in memory and in the default file cache */
		MEMORY_AND_FILE,
		/** kept in the given file cache, or the default one */
		FILECACHE_ONLY
	}

	private static final String TAG = Tag.of(FetchImageTask.class);

	/** Bitmaps by URL, up to an eighth of the heap. */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8))
	{
		@Override
		protected int sizeOf(final String key, final Bitmap value)
		{
			// The limit and the sizes are both counted in bytes. With a 256 MB heap the cache
			// holds 32 MB, and a 1000x500 ARGB_8888 bitmap takes 2,000,000 bytes of that.
			return value.getByteCount();
		}
	};

	private final String url;
	private final CachingStrategy cachingStrategy;
	/**
	 * When this is null, the default handler is used, except under NONE, which loads with no file
	 * caching.
	 */
	private final FileCacheHandler cacheHandler;
	/**
	 * When set, this cache takes over the disk step whatever the strategy is.
	 */
	private final FileCache fileCache;
	/** false converts the loaded bitmap to RGB_565, which halves its memory. */
	private final boolean keepAlpha;
	private final Context context;
	/**
	 * Set on the worker thread and read in onPostExecute; AsyncTask makes fields written in
	 * doInBackground visible there.
	 */
	private ImageLoadingCallback[] callbacks;

	private FetchImageTask(final String url, final CachingStrategy cachingStrategy, final FileCacheHandler cacheHandler, final FileCache fileCache, final boolean keepAlpha, final Context context)
	{
		this.url = url;
		this.cachingStrategy = cachingStrategy;
		this.cacheHandler = cacheHandler;
		this.fileCache = fileCache;
		this.keepAlpha = keepAlpha;
		// Without a context, the current application is used for file access.
		this.context = context != null ? context : NtvApplication.getCurrentApplication();
	}

	public FetchImageTask(final String url, final CachingStrategy cachingStrategy)
	{
		this(url, cachingStrategy, null, null, true, null);
	}

	public FetchImageTask(final String url, final CachingStrategy cachingStrategy, final Context context)
	{
		this(url, cachingStrategy, null, null, true, context);
	}

	public FetchImageTask(final String url, final CachingStrategy cachingStrategy, final boolean keepAlpha, final Context context)
	{
		this(url, cachingStrategy, null, null, keepAlpha, context);
	}

	public FetchImageTask(final String url, final CachingStrategy cachingStrategy, final FileCacheHandler cacheHandler)
	{
		this(url, cachingStrategy, cacheHandler, null, true, null);
	}

	public FetchImageTask(final String url, final CachingStrategy cachingStrategy, final FileCacheHandler cacheHandler, final Context context)
	{
		this(url, cachingStrategy, cacheHandler, null, true, context);
	}

	public FetchImageTask(final String url, final CachingStrategy cachingStrategy, final FileCache fileCache)
	{
		this(url, cachingStrategy, null, fileCache, true, null);
	}

	public FetchImageTask(final String url, final CachingStrategy cachingStrategy, final FileCache fileCache, final Context context)
	{
		this(url, cachingStrategy, null, fileCache, true, context);
	}

	/**
	 * Loads the image's rendition that fits the ratio ratioX:ratioY at the given width.
	 */
	public FetchImageTask(final Image image, final int ratioX, final int ratioY, final int width, final CachingStrategy cachingStrategy, final boolean keepAlpha)
	{
		// Utils.calculateUrl picks the URL from the image, the ratio and the width, and the file
		// cache and handler stay unset.
		this(Utils.calculateUrl(image, ratioX, ratioY, width), cachingStrategy, null, null, keepAlpha, null);
	}

	/**
	 * Same as {@link #execute} with one callback.
	 */
	public void fetch(final ImageLoadingCallback callback)
	{
		// An AsyncTask runs only once, so fetch or execute can be called only once per instance.
		execute(callback);
	}

	@Override
	protected Bitmap doInBackground(final ImageLoadingCallback... callbacks)
	{
		this.callbacks = callbacks;
		try
		{
			// A memory hit is returned as it is, skipping both the loading and the conversion
			// below.
			Bitmap bitmap = cachingStrategy == CachingStrategy.MEMORY_AND_FILE ? memoryCache.get(url) : null;
			if (bitmap == null)
			{
				// With a file cache set, loading goes through loadIntoFileCache. Otherwise NONE
				// passes no handler, and FILECACHE_ONLY without a handler uses
				// FileCacheHandler.getDefault().
				bitmap = fileCache != null ? loadIntoFileCache() : Utils.loadImageFromUrl(context, url,
						cachingStrategy == CachingStrategy.NONE ? null : cacheHandler != null ? cacheHandler : FileCacheHandler.getDefault());
				// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888. The copy is made
				// only when the bitmap is not in that format already.
				if (bitmap != null && !keepAlpha && bitmap.getConfig() != Bitmap.Config.RGB_565)
				{
					bitmap = bitmap.copy(Bitmap.Config.RGB_565, false);
				}
				if (bitmap != null && cachingStrategy == CachingStrategy.MEMORY_AND_FILE)
				{
					// The bitmap is stored after conversion, so later hits get the converted copy.
					memoryCache.put(url, bitmap);
				}
			}
			return bitmap;
		}
		catch (Exception e)
		{
			Log.w(TAG, "could not load image " + url, e);
			// Any exception reaches the callbacks as null, the same as an image that could not be
			// decoded.
			return null;
		}
	}

	private Bitmap loadIntoFileCache() throws Exception
	{
		// The name comes from the URL, so the same URL finds the same cached file.
		final String name = Utils.urlToFileName(url);
		Bitmap bitmap = fileCache.getCachedImage(context, name);
		if (bitmap == null)
		{
			// The download happens only on a cache miss, and try-with-resources closes the stream.
			try (InputStream in = new URL(url).openStream())
			{
				final File file = fileCache.writeFile(context, in, name);
				// When writeFile returns no file, the result is null.
				bitmap = file != null ? fileCache.loadBitmap(file) : null;
			}
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(final Bitmap bitmap)
	{
		if (callbacks != null)
		{
			for (ImageLoadingCallback callback : callbacks)
			{
				if (callback != null)
				{
					callback.imageLoaded(bitmap);
				}
			}
		}
	}
}
