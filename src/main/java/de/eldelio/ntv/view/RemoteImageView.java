package de.eldelio.ntv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import de.eldelio.ntv.data.ImageLoadingCallback;

/**
 * An ImageView that loads its image from a URL. The drawable shown when the URL is set stays as
 * placeholder until the image has loaded (see {@link RemoteImageDrawable}); a failed load keeps
 * it.
 */
public class RemoteImageView extends ImageView
{
    /** The URL of the last request; results of earlier requests no longer reach their callback. */
    private String imageUrl = null;

    public RemoteImageView(Context context)
    {
        super(context);
    }

    public RemoteImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RemoteImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public void setImageUrl(String url)
    {
        setImageUrl(url, true, null);
    }

    public void setImageUrl(String url, ImageLoadingCallback callback)
    {
        setImageUrl(url, true, callback);
    }

    public void setImageUrl(String url, boolean cacheImage)
    {
        setImageUrl(url, cacheImage, null);
    }

    public void load(String url, boolean cacheImage)
    {
        setImageUrl(url, cacheImage, null);
    }

    /**
     * Null only forgets the pending request, so a drawable set afterwards is not replaced by it.
     *
     * @param cacheImage false loads the image every time, true keeps it in memory and file cache
     * @param callback   gets the bitmap, or null when loading failed; may be null
     */
    public void setImageUrl(final String url, boolean cacheImage, final ImageLoadingCallback callback)
    {
        imageUrl = url;
        if (url == null)
        {
            return;
        }
        setImageDrawable(new RemoteImageDrawable(url, getDrawable(), cacheImage, new ImageLoadingCallback()
        {
            @Override
            public void imageLoaded(Bitmap bitmap)
            {
                if (callback != null && url.equals(imageUrl))
                {
                    callback.imageLoaded(bitmap);
                }
            }
        }));
    }
}
