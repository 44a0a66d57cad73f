package bravito;

import android.graphics.Bitmap;
import android.widget.ImageView;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.AppLocator;
import de.eldelio.ntv.data.BitmapCallback;
import de.eldelio.ntv.notification.push2016.Team;
import de.eldelio.ntv.notification.push2016.TeamLogoCache;
import de.eldelio.ntv.tasks.FetchImageTask;
import de.eldelio.ntv.util.Utils;

import filecache.FileCache;

/**
 * Loads team logos and binds it to an image view.
 */
public class TeamLogoLoader {

    private final ImageView imageView;
    private final TeamLogoCache logoUrls;
    private final FileCache logoCache;

    /**
     * @param imageView to show the image
     * @param logoCache to get and store the logo
     */
    public TeamLogoLoader(ImageView imageView, FileCache logoCache) {
        this.logoUrls = AppLocator.fromContext(imageView.getContext()).getSportsPushManager().getLogoCache();
        this.imageView = imageView;
        this.logoCache = logoCache;
    }

    /** called by a {@link FetchImageTask} to show the loaded bitmap */
    private void applyBitmap(final String url, final Bitmap bitmap) {
        // The tag holds the URL currently bound. A recycled view may have been rebound while the
        // fetch ran, and a bitmap for an older URL is then dropped.
        if (url.equals(imageView.getTag())) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Binds the team logo to the image view.
     */
    public void bind(Team team) {
        // A null URL means the team has no logo, and the placeholder icon is shown.
        final String logoUrl = logoUrls.getLogoUrl(team.id);
        if (logoUrl != null) {
            // The tag is set before the fetch ends, so rebinding the same URL during a fetch
            // relies on the pending task.
            if (logoUrl.equals(imageView.getTag())) return; // image already bound
            // Set before fetching so applyBitmap can match the result.
            imageView.setTag(logoUrl);
            // Cache files are keyed by a file name derived from the URL.
            Bitmap bmp = logoCache.getCachedImage(imageView.getContext(), Utils.urlToFileName(logoUrl));
            if (bmp == null) {
                // not yet in cache
                FetchImageTask task = new FetchImageTask(logoUrl, FetchImageTask.CachingStrategy.FILECACHE_ONLY, logoCache, imageView.getContext().getApplicationContext());
                task.execute(new BitmapCallback[]{ bitmap -> applyBitmap(logoUrl, bitmap) });
            }
            else {
                imageView.setImageBitmap(bmp);
            }
        } else {
            imageView.setImageResource(R.drawable.icon_soccer_push);
            // Clearing the tag makes pending fetches for an earlier URL ignored, and keeps the
            // next bind with a URL from being skipped.
            imageView.setTag(null);
        }
    }
}
