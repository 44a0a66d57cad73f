package de.eldelio.ntv.main.imagegallery;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.util.Utils;

import java.io.File;
import java.net.URI;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * {@link Callable} to fetch an {@link Image}.
 * <p>
 * Caches a version of that image sized for the larger screen dimension.
 * <p>
 * If there is an existing local file, it is directly returned, without copying or rescaling.
 */
public class FetchImageToLocalStorage implements Callable<File> {
    private final Image image;
    private boolean isLowMemSituation;
    /**
     * Shared by all instances: URLs being downloaded right now. Guarded by its own monitor, which
     * is also used for wait and notifyAll.
     */
    private static final Set<String> alreadyLoading = new HashSet<>();

    public FetchImageToLocalStorage(final Image image, boolean isLowMemSituation) {
        this.image = image;
        this.isLowMemSituation = isLowMemSituation;
    }

    public File call() throws Exception {

        String url = image.getImageURL();
        File imageCopy = null;

        if (url != null) {

            if(url.startsWith("/"))
                imageCopy = new File(url);
            else if(url.startsWith("file://"))
                imageCopy = new File(URI.create(url));

            if(imageCopy != null && !imageCopy.exists())
                imageCopy = null;
        }

        if(imageCopy == null)
        {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager)NtvApplication.getCurrentApplication().getSystemService(Context.WINDOW_SERVICE)).
                    getDefaultDisplay().getMetrics(metrics);

            int maxImageSize = 1920;
            if (isLowMemSituation) {
                maxImageSize = 640;
            }
            // The longer screen side, capped. For example, a 2560x1440 screen requests 1920 px, or
            // 640 px in low memory; a 1280x720 screen requests 1280 px.
            int width = Math.min(Math.max(metrics.heightPixels, metrics.widthPixels), maxImageSize);

            url = Utils.calculateUrl(image, width);

            // Only one download per URL at a time; others wait until it is done.
            synchronized (alreadyLoading) {
                while (alreadyLoading.contains(url)) {
                    // The timed wait makes the loop recheck the set at least every 5 s.
                    alreadyLoading.wait(5000);
                }
                alreadyLoading.add(url);
            }
            try {
                imageCopy = Utils.cacheImageFromUrl(NtvApplication.getCurrentApplication().getApplicationContext(), url);
            } finally {
                // Runs in finally, so a failed download still unblocks threads waiting for the
                // same URL.
                synchronized (alreadyLoading) {
                    alreadyLoading.remove(url);
                    alreadyLoading.notifyAll();
                }
            }
        }

        return imageCopy;
    }

}
