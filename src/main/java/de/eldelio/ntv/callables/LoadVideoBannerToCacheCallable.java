/*
 * Makes sure a video banner has a local copy. It reuses a cached file that still exists; otherwise
 * it looks in the internalVideos cache under names derived from the high-resolution and the
 * playback URL. As a last resort it downloads the playback URL. On success the file URI is stored
 * on the banner and TRUE is returned.
 */
package de.eldelio.ntv.callables;

import android.content.Context;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.ads.VideoBanner;
import de.eldelio.ntv.util.Utils;
import de.eldelio.robotarms.storage.FileCacheHandler;
import de.eldelio.robotarms.util.StandardUtil;

import java.io.File;
import java.net.URI;
import java.util.concurrent.Callable;

/**
 * <p>The Class LoadVideoBannerToCacheCallable.</p>
 *
 */
public class LoadVideoBannerToCacheCallable implements Callable<Boolean> {
	private VideoBanner video;

	public LoadVideoBannerToCacheCallable(VideoBanner video) {
		this.video = video;
	}

	@Override
	public Boolean call() throws Exception {
		// Wenn Video bereits gecached ist, dann gleich abbrechen
		if (StandardUtil.hasContent(video.getCachedVideoUrl()) && cachedFileExists(video.getCachedVideoUrl())) {
			return Boolean.TRUE;
		}
		// Clearing first means that a stale URL whose file has vanished is not left on the banner
		// when every step below fails.
		video.setCachedVideoUrl(null);

		FileCacheHandler fileCacheHandler = new FileCacheHandler("internalVideos", 10 * 1024 * 1024);
		Context context = NtvApplication.getCurrentApplication().getApplicationContext();

		// video in Cache Directory suchen
		File cachedFile = fileCacheHandler.getCachedFile(context, Utils.urlToFileName(video.getHighResVideoUrl()));
		if (cachedFile == null || !cachedFile.exists()) {
			cachedFile = fileCacheHandler.getCachedFile(context, Utils.urlToFileName(video.getPlaybackUrl()));
		}

		// wenn nicht im Cache vorhanden, dann download
		if (cachedFile == null || !cachedFile.exists()) {
			cachedFile = Utils.cacheFileFromUrl(context, video.getPlaybackUrl(), fileCacheHandler);
		}

		// wenn im Cache, dann die Cache-URL am Video setzen
		if (cachedFile != null && cachedFile.exists()) {
			video.setCachedVideoUrl(cachedFile.toURI().toString());
			return Boolean.TRUE;
		}

		return Boolean.FALSE;
	}

	/**
	 * Accepts both forms. file: URIs, as stored by call() via toURI(), are converted through URI,
	 * and anything else is taken as a plain path, e.g. "file:/data/x.mp4" and "/data/x.mp4" check
	 * the same file.
	 */
	private static boolean cachedFileExists(String url) {
		File file = url.startsWith("file:") ? new File(URI.create(url)) : new File(url);
		return file.exists();
	}
}
