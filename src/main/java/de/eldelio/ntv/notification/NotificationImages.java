/*
 * Keeps notification icons for push channels in a persistent file cache. updatePushChannelIcons
 * starts a FetchImageTask for each channel icon URL, which stores the image in iconCache.
 * getChannelIcon later only asks that same cache for the file named after the URL. So an icon can
 * show only once an earlier update has stored it.
 */
package de.eldelio.ntv.notification;

import android.graphics.Bitmap;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.tasks.FetchImageTask;
import de.eldelio.ntv.util.Utils;
import de.eldelio.robotarms.storage.FileCacheHandler;
import de.eldelio.robotarms.util.StandardUtil;

public class NotificationImages {
    private static final FileCacheHandler iconCache = new FileCacheHandler("_persistent_icon_cache_", 1024*1024*2);

    /**
     * Takes the default icon URL and uses the channel's own URL instead when it is non-empty. A
     * null configuration or no usable URL gives null.
     */
    public static Bitmap getChannelIcon( final PushConfiguration pushConfig, final String channelId) {
        if( pushConfig == null ) {
            return null;
        }

        String  url = pushConfig.getDefaultNotifyIconUrl();
        {
            Channel channel = pushConfig.getChannelById(channelId);
            if( channel != null ) {
                url = StandardUtil.noEmpty(channel.getNotificationIconUrl(), url);
            }
        }

        if( StandardUtil.hasContent(url) ) {
            return iconCache.getCachedImage(NtvApplication.getCurrentApplication(), Utils.urlToFileName(url));
        }

        return null;
    }

    /**
     * Only the per-channel icon URLs are requested here; the configuration's default icon URL is
     * not fetched by this method.
     */
    public static void updatePushChannelIcons() {
        PushConfiguration pushConfig = NtvApplication.getCurrentApplication().getApplicationConfig().getPushConfiguration();
        if( pushConfig != null ) {
            for (Channel c : StandardUtil.noNull(pushConfig.getChannels())) {
                if ( StandardUtil.hasContent(c.getNotificationIconUrl()) ) {
                    new FetchImageTask( c.getNotificationIconUrl(), FetchImageTask.CachingStrategy.FILECACHE_ONLY, iconCache).execute();
                }
            }
        }
    }
}
