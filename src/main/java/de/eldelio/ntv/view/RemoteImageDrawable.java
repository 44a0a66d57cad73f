/*
 * Drawable that shows a placeholder until FetchImageTask delivers a bitmap, then swaps in a
 * BitmapDrawable for it. Drawing, sizing, padding and transparency queries all go to whichever
 * drawable is active. Alpha, color filter, dither and filter-bitmap settings are stored and
 * applied again by setUp to each drawable that becomes active, so settings made before the image
 * arrives survive the swap. innerCallback passes invalidation and scheduling on only for the
 * active drawable, and the replaced drawable is detached, so it cannot trigger redraws.
 */
package de.eldelio.ntv.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import de.eldelio.ntv.data.ImageLoadingCallback;
import de.eldelio.ntv.tasks.FetchImageTask;

public class RemoteImageDrawable extends Drawable
{
    /**
     * Checks identity against activeDrawable so that calls from a drawable that has been swapped
     * out are ignored.
     */
    private Drawable.Callback innerCallback = new Drawable.Callback()
    {
        @Override
        public void invalidateDrawable(Drawable who)
        {
            if (who == activeDrawable)
            {
                RemoteImageDrawable.this.invalidateSelf();
            }
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when)
        {
            if (who == activeDrawable)
            {
                RemoteImageDrawable.this.scheduleSelf(what, when);
            }
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what)
        {
            if (who == activeDrawable)
            {
                RemoteImageDrawable.this.unscheduleSelf(what);
            }
        }
    };

    /**
     * The placeholder at first, then the loaded bitmap; null when no placeholder was given and
     * nothing has loaded.
     */
    private Drawable activeDrawable;

    /**
     * Boxed types where null means the caller never set the value, so setUp leaves the inner
     * drawable's own default.
     */
    private Integer alpha = null;
    private ColorFilter colorFilter = null;
    private Boolean dither = null;
    private Boolean filterBitmap = null;

    public RemoteImageDrawable(String url, Drawable placeholder, boolean cacheImageFileInExternalStorageDirectory, final ImageLoadingCallback customLoadingCallback)
    {
        this.activeDrawable = placeholder;

        // Runs before any setter could be called, so for the placeholder this only attaches the
        // callback.
        setUp();

        // The flag chooses between MEMORY_AND_FILE and NONE caching.
        FetchImageTask.CachingStrategy strategy = cacheImageFileInExternalStorageDirectory ?
                FetchImageTask.CachingStrategy.MEMORY_AND_FILE :
                FetchImageTask.CachingStrategy.NONE;

        new FetchImageTask(url, strategy).execute(new ImageLoadingCallback()
        {
            @Override
            public void imageLoaded(Bitmap image)
            {
                // The custom callback runs first and also gets a null image, so it learns of
                // failed loads.
                if (customLoadingCallback != null)
                {
                    customLoadingCallback.imageLoaded(image);
                }

                if (image != null)
                {
                    if (activeDrawable != null)
                    {
                        // Detaches the placeholder so its later invalidations no longer reach this
                        // drawable.
                        activeDrawable.setCallback(null);
                    }

                    activeDrawable = new BitmapDrawable(image);
                    // The new drawable has no bounds of its own, so the current ones are copied
                    // over or it would draw nothing.
                    activeDrawable.setBounds(getBounds());
                    // Attaches innerCallback and applies the stored alpha, filter, dither and
                    // filter-bitmap values.
                    setUp();

                    // Asks the host view to redraw with the loaded bitmap.
                    invalidateSelf();
                }
            }
        });
    }

    private void setUp()
    {
        if (activeDrawable != null)
        {
            activeDrawable.setCallback(innerCallback);

            if (alpha != null)
            {
                activeDrawable.setAlpha(alpha);
            }
            if (colorFilter != null)
            {
                activeDrawable.setColorFilter(colorFilter);
            }
            if (dither != null)
            {
                activeDrawable.setDither(dither);
            }
            if (filterBitmap != null)
            {
                activeDrawable.setFilterBitmap(filterBitmap);
            }
        }
    }

    @Override
    public void draw(Canvas canvas)
    {
        if (activeDrawable != null)
        {
            activeDrawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha)
    {
        // Stored as well as passed on, so a drawable swapped in later gets the same alpha.
        this.alpha = alpha;
        if (activeDrawable != null)
        {
            activeDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {
        this.colorFilter = colorFilter;

        if (activeDrawable != null)
        {
            activeDrawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity()
    {
        if (activeDrawable != null)
        {
            return activeDrawable.getOpacity();
        }
        return 0;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom)
    {
        // The superclass calls onBoundsChange only when the bounds differ, so forwarding here also
        // covers unchanged bounds.
        super.setBounds(left, top, right, bottom);
        if (activeDrawable != null)
        {
            activeDrawable.setBounds(left, top, right, bottom);
        }
    }

    @Override
    public void setBounds(Rect bounds)
    {
        super.setBounds(bounds);
        if (activeDrawable != null)
        {
            activeDrawable.setBounds(bounds);
        }
    }

    @Override
    public void setChangingConfigurations(int configs)
    {
        super.setChangingConfigurations(configs);
    }

    @Override
    public int getChangingConfigurations()
    {
        return super.getChangingConfigurations();
    }

    @Override
    public void setDither(boolean dither)
    {
        this.dither = dither;
        if (activeDrawable != null)
        {
            activeDrawable.setDither(dither);
        }
    }

    @Override
    public void setFilterBitmap(boolean filter)
    {
        this.filterBitmap = filter;
        if (activeDrawable != null)
        {
            activeDrawable.setFilterBitmap(filter);
        }
    }

    @Override
    public Region getTransparentRegion()
    {
        if (activeDrawable != null)
        {
            return activeDrawable.getTransparentRegion();
        }
        else
        {
            // Without an active drawable the base Drawable behavior applies, as in the size and
            // padding methods below.
            return super.getTransparentRegion();
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds)
    {
        // Keeps the active drawable aligned with bounds changed through the superclass.
        if (activeDrawable != null)
        {
            activeDrawable.setBounds(bounds);
        }
    }

    @Override
    public int getIntrinsicWidth()
    {
        if (activeDrawable != null)
        {
            return activeDrawable.getIntrinsicWidth();
        }
        else
        {
            return super.getIntrinsicWidth();
        }
    }

    @Override
    public int getIntrinsicHeight()
    {
        if (activeDrawable != null)
        {
            return activeDrawable.getIntrinsicHeight();
        }
        else
        {
            return super.getIntrinsicHeight();
        }
    }

    @Override
    public int getMinimumWidth()
    {
        if (activeDrawable != null)
        {
            return activeDrawable.getMinimumWidth();
        }
        else
        {
            return super.getMinimumWidth();
        }
    }

    @Override
    public int getMinimumHeight()
    {
        if (activeDrawable != null)
        {
            return activeDrawable.getMinimumHeight();
        }
        else
        {
            return super.getMinimumHeight();
        }
    }

    @Override
    public boolean getPadding(Rect padding)
    {
        if (activeDrawable != null)
        {
            return activeDrawable.getPadding(padding);
        }
        else
        {
            return super.getPadding(padding);
        }
    }
}
