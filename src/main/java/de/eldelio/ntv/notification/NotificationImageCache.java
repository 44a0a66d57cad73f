/*
 * Keeps push channel icons in a persistent file cache. prefetchChannelImages starts a download
 * into the cache for each config channel that has an icon URL. loadCachedImage later only looks
 * the icon up in that cache.
 */
package de.eldelio.ntv.notification;

import android.graphics.Bitmap;

import app.util2.CommonUtils;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.tasks.FetchImageTask;
import de.eldelio.ntv.util.Utils;

import filecache.FileCache;

public abstract class NotificationImageCache {
  /**
   * The same cache instance is used by both methods, so files written by the prefetch are the ones
   * the lookup finds.
   */
  private static final FileCache imageCache = new FileCache("_persistent_icon_cache_", 2097152L);

  public static Bitmap loadCachedImage(PushConfig pushConfig, String channel, NtvApplication application) {
    if (pushConfig != null) {
      // The channel's own icon URL wins. A channel without one, or an unknown channel, falls back
      // to the config's default icon URL.
      String url = pushConfig.getDefaultNotifyIconUrl();
      Channel ch = pushConfig.getChannel(channel);
      if (ch != null) {
        url = CommonUtils.orDefault(ch.getNotifyIconUrl(), url);
      }
      if (CommonUtils.hasText(url)) {
        // The URL is turned into a file name used as the cache key. A cache miss, a null config or
        // a URL without text all return null.
        Bitmap cachedImage = imageCache.getCachedImage(application, Utils.urlToFileName(url));
        if (cachedImage != null) {
          return cachedImage;
        }
      }
    }
    return null;
  }

  public static void prefetchChannelImages(NtvApplication application) {
    final PushConfig pushConfig = application.getApplicationConfig().getPushConfig();

    if (pushConfig != null) {
      for (Channel ch : pushConfig.getChannels()) {
        if (CommonUtils.hasText(ch.getNotifyIconUrl())) {
          // Passing the shared imageCache with FILECACHE_ONLY stores the fetched file where
          // loadCachedImage looks for it.
          final FetchImageTask imageTask = new FetchImageTask(ch.getNotifyIconUrl(), FetchImageTask.CachingStrategy.FILECACHE_ONLY, imageCache, application);
          imageTask.execute();
        }
      }
    }
  }
}
