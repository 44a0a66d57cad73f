/*
 * Decodes a cached image file into a Bitmap through the default FileCacheHandler, for use as a
 * loader task. A null file returns null without touching the cache.
 */
package de.eldelio.ntv.main.imagegallery;

import android.graphics.Bitmap;

import de.eldelio.robotarms.storage.FileCacheHandler;

import java.io.File;
import java.util.concurrent.Callable;

/**
 *
 * {@link Callable} to get a {@link Bitmap} from a given image file.
 *
 */
public class InstantiateImageFromFile implements Callable<Bitmap> {
    private final File file;

    public InstantiateImageFromFile(final File file) {
        this.file = file;
    }

    @Override
    public Bitmap call() throws Exception {
        Bitmap bitmap = null;
        if (file != null) {
            bitmap = FileCacheHandler.getDefault().getCachedImage(file);
        }
        return bitmap;
    }
}
