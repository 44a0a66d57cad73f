package de.eldelio.ntv.data;

import android.graphics.Bitmap;

/**
 * Callback für geladene Bilder.
 *
 */
public interface ImageLoadingCallback
{
    /**
     * Übergibt die geladenen Bilddaten an diesen Callback.
     */
    void imageLoaded(Bitmap bitmap);
}
