/*
 * Lets a loader or executor run the completer's roundOutImageGallery for one gallery article off
 * the UI thread. call returns whatever the completer returns, and any exception it throws reaches
 * the caller.
 */
package de.eldelio.ntv.main.imagegallery;

import de.eldelio.ntv.data.content.ImageGalleryArticle;
import de.eldelio.ntv.tasks.ImageGalleryCompleter;

import java.util.concurrent.Callable;

/**
 * {@link Callable} to round out an {@link de.eldelio.ntv.data.content.ImageGalleryArticle}
 * using the {@link ImageGalleryCompleter}.
 */
public class FetchImageGallery implements Callable<ImageGalleryArticle> {

    /**
     * Each instance creates its own completer, so separate fetches share no completer state.
     */
    private final ImageGalleryCompleter imageGalleryCompleter = new ImageGalleryCompleter();
    private final ImageGalleryArticle imageGalleryArticle;

    public FetchImageGallery(final ImageGalleryArticle imageGalleryArticle) {
        this.imageGalleryArticle = imageGalleryArticle;
    }

    @Override
    public ImageGalleryArticle call() throws Exception {
        return imageGalleryCompleter.roundOutImageGallery(imageGalleryArticle);
    }
}
