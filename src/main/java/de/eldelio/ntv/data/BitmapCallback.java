package de.eldelio.ntv.data;

import android.graphics.Bitmap;

/**
 * Callback für ein geladenes Bitmap; null, wenn das Laden fehlschlug.
 */
public interface BitmapCallback extends ImageLoadingCallback
{
    void onBitmapLoaded(Bitmap bitmap);

    @Override
    default void imageLoaded(Bitmap bitmap)
    {
        onBitmapLoaded(bitmap);
    }
}
