/*
 * Shows a team's logo in an ImageView. The URL comes from the manager's logo cache, looked up by
 * team id, and the view's tag records which URL the view is showing. A file-cached image is set at
 * once; otherwise it is fetched into the file cache and applied only if the tag still holds that
 * URL. A team with no URL gets the default icon and a cleared tag.
 */
package de.eldelio.ntv.main.preferences.bravito;

import android.graphics.Bitmap;
import android.widget.ImageView;

import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.notification.push2016.BraviToManager;
import de.eldelio.ntv.notification.push2016.Team;
import de.eldelio.ntv.notification.push2016.TeamLogoCache;
import de.eldelio.ntv.tasks.FetchImageTask;
import de.eldelio.ntv.util.Utils;
import de.eldelio.robotarms.storage.FileCacheHandler;

public class TeamLogoBinder {

    private final ImageView imageView;
    private final FileCacheHandler cacheHandler;
    private final TeamLogoCache teamLogoProvider;

    public TeamLogoBinder(ImageView imageView, FileCacheHandler cacheHandler) {
        this.teamLogoProvider = BraviToManager.get().getLogoCache();
        this.imageView = imageView;
        this.cacheHandler = cacheHandler;
    }

    public void bind(Team team) {
        final String url = teamLogoProvider.getLogoUrl(team.id);
        if (url != null) {
            // Do not load twice
            if (url.equals(imageView.getTag())) {
                return;
            }
            // Set before loading, so the async callback can tell whether a later bind has moved
            // this view to another URL.
            imageView.setTag(url);

            // Use the cached image directly to avoid background loading.
            Bitmap cachedBitmap = cacheHandler.getCachedImage(imageView.getContext(), Utils.urlToFileName(url));
            if (cachedBitmap == null) {
                new FetchImageTask(url, FetchImageTask.CachingStrategy.FILECACHE_ONLY, cacheHandler).execute(imageBitmap -> {
                    // Prevent showing stale images
                    if (url.equals(imageView.getTag())) {
                        imageView.setImageBitmap(imageBitmap);
                    }
                });
            } else {
                imageView.setImageBitmap(cachedBitmap);
            }
        } else {
            imageView.setImageResource(R.drawable.icon_soccer_push);
            // Clearing the tag means the next bind with any URL loads it again.
            imageView.setTag(null);
        }

    }

}
