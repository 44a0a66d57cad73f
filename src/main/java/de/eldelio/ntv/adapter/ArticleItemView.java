/*
 * Binds an ArticleTeaser into a list row: the base class fills the common fields, and this class
 * adds the short-copy text and the thumbnail. To load the image, it picks a target width and
 * aspect ratio from display metrics and the wide flag, then tries a local static image and then a
 * soft-reference cache keyed by the item's image URL. Otherwise it shows a placeholder and starts
 * a download through RemoteImageView or FetchImageTask, whose callback fills the cache for later
 * binds. Both caches and drawableHolder are static and shared by every instance; drawableHolder
 * keeps strong references that stop the garbage collector from clearing those cached drawables.
 */
package de.eldelio.ntv.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import de.syvovio.widget.AbstractAdapterItemView;
import android.widget.ImageView;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.ArticleTeaser;
import de.eldelio.ntv.data.ImageLoadingCallback;
import de.eldelio.ntv.data.content.PushedArticle;
import de.eldelio.ntv.downloadtogo.DownloadToGo;
import de.eldelio.ntv.downloadtogo.DownloadToGoMode;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.styles.Style;
import de.eldelio.ntv.styles.StyleSet;
import de.eldelio.ntv.styles.TeaserLayoutType;
import de.eldelio.ntv.tasks.FetchImageTask;
import de.syvovio.util.AspectRatio;
import de.eldelio.ntv.util.Utils;
import de.eldelio.ntv.view.RemoteImageView;
import de.eldelio.robotarms.util.StandardUtil;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Listeneintrag für ArticleObjekte.
 *
 * @param <T> Der Typ der Repräsentiert wird.
 */
public class ArticleItemView<T extends ArticleTeaser> extends BasicArticleItemView<T>
{
    /**
     * Soft references let the collector drop images under memory pressure; an entry whose referent
     * is gone reads as null and counts as a miss.
     */
    private static Hashtable<String, SoftReference<Drawable>> knownTeaserDrawables = new Hashtable<String, SoftReference<Drawable>>();
    private static Hashtable<String, SoftReference<Drawable>> knownThumbnailDrawables = new Hashtable<String, SoftReference<Drawable>>();

    private boolean wide = false;
    private boolean showShortCopy;

    /**
     * A drawable listed here cannot lose its soft cache entry; entries leave when a cached
     * drawable is shown from the cache or replaced by a newer download.
     */
    static Vector<Drawable> drawableHolder = new Vector<Drawable>();

    public ArticleItemView(final Context context, int layout, final DownloadToGoMode downloadToGoMode, boolean showShortCopy, boolean wide)
    {
        this(context,layout,downloadToGoMode,showShortCopy,wide,null);
    }

    public ArticleItemView(final Context context, int layout, final DownloadToGoMode downloadToGoMode, boolean showShortCopy, boolean wide, AbstractAdapterItemView.OnItemClickListener onItemClickListener)
    {
        super(context,layout,downloadToGoMode,onItemClickListener);
        this.showShortCopy = showShortCopy;
        this.wide = wide;
    }

    public View bind(T item, View view)
    {
        super.bind(item,view);
        ViewHolder holder = (ViewHolder) view.getTag();
        // The style is looked up from the item's style keys and only supplies the teaser text
        // color here.
        Style style = StyleSet.getInstance(view.getResources()).getStyle(item.getStyles());

        if(holder.thumbnail != null)
            loadImage(item, isWide(), holder.thumbnail);

        // The following if/else is nested under this null check, so when the layout has no
        // teaserText neither branch runs.
        if(holder.teaserText != null)
        if (showShortCopy || (item instanceof PushedArticle && StandardUtil.hasContent(item.getShortCopy()))) {
            holder.teaserText.setTextColor(style.getTeaserTextColor(view.getContext()));
            holder.teaserText.setVisibility(View.VISIBLE);
            holder.teaserText.setText(item.getShortCopy());
        } else {
            holder.teaserText.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    protected int getAudioIconResource() {
        return R.drawable.audio_icon;
    }

    @Override
    protected int getImageGalleryIconResource() {
        return R.drawable.image_gallery_icon;
    }

    @Override
    protected int getImageThreesixtyIconResource() {
        return R.drawable.image_threesixty_icon;
    }

    @Override
    protected int getEnlargeImageIconResource() {
        return R.drawable.enlarge_image_icon;
    }

    @Override
    protected int getVideoIconResource() {
        return R.drawable.video_icon;
    }

    @Override
    protected int getVideoLiveIconResource() {
        return R.drawable.live_icon;
    }

    @Override
    protected int getVideoThreesixtyIconResource() {
        return R.drawable.video_threesixty;
    }

    /**
     * bind passes this value as the wide flag of loadImage, so a subclass can change image sizing
     * by overriding it.
     */
    protected boolean isWide() {
        return wide;
    }

    /**
     * Returns the shared static map itself, so changes through it affect every instance.
     */
    public Hashtable<String, SoftReference<Drawable>> getThumbnailCache() {
        return knownThumbnailDrawables;
    }

    public Hashtable<String, SoftReference<Drawable>> getTeaserImageCache() {
        return knownTeaserDrawables;
    }

    public void loadImage(final T listItem, final boolean wide, ImageView thumbnailImage)
    {
        if (thumbnailImage == null)
            return;

        // Metrics come from the application's default display, not from the view, so width is
        // based on the full screen.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wmgr = (WindowManager)NtvApplication.getCurrentApplication().getSystemService(Context.WINDOW_SERVICE);
        Display d = wmgr.getDefaultDisplay();
        d.getMetrics(metrics);

        float scale = metrics.density;

        // Geschätzte Breite für Teaser
        int width = Math.min(640,metrics.widthPixels);  // 640 als praktisches Maximum
        AspectRatio ratio = AspectRatio.AR_17BY6;       // Breite Variante (17x6)

        if (!wide) // Schmale Variante
        {
            // Narrow thumbnails use a quarter of the screen width, capped at 480 px; a 1080 px
            // screen gives 270.
            width = Math.min(480,metrics.widthPixels / 4); // 480 als praktisches Maximum
            // Prüfen ob 16x9 oder nur 4x3
            float teaserWidth = NtvApplication.getCurrentApplication().getResources().getDimension(R.dimen.teaserImageWidth);
            float teaserHeight = NtvApplication.getCurrentApplication().getResources().getDimension(R.dimen.teaserImageHeight);
            // The layout's image ratio is scaled to a height of 9 and truncated: 160x90 gives 16,
            // so 16:9; 120x90 gives 12, so 4:3. Any value from 15 to 17 counts as 16:9.
            int teaserRatio = (int)(teaserWidth / teaserHeight * 9);

            if (teaserRatio >= 15 && teaserRatio <= 17) {
                ratio = AspectRatio.AR_16BY9;
            } else {
                ratio = AspectRatio.AR_4BY3;
            }
        }
        else // wide teaser
        {
            // Wide teasers with the ARTICLE_MOMO layout use 4:3 and allow up to 1080 px instead of
            // 640.
            if(StyleSet.getInstance(getContext().getResources()).getStyle(listItem.getStyles()).getTeaserLayout() == TeaserLayoutType.ARTICLE_MOMO) {
                ratio = AspectRatio.AR_4BY3;
                width = Math.min(1080,metrics.widthPixels); // Displaygröße begrenzen
            }
            if (width > metrics.widthPixels) // Displaygröße begrenzen
                width = metrics.widthPixels;
        }

        // Test Static Img
        if (listItem.getImage() != null && listItem.getImage().isStatic())
        {
            // A static image is looked up for the chosen ratio first, falling back to the item
            // URL. Only paths starting with "/" or "img/" are tried locally, first in the
            // DownloadToGo store, then through Utils.loadImageFromUrl. If both give null, the
            // normal cache and download path runs.
            String img = listItem.getImage().getStaticImage(ratio.x,ratio.y);
            if (StandardUtil.isEmpty(img))
                img = StandardUtil.noNull(listItem.getImageUrl());
            if (img.startsWith("/") || img.startsWith("img/"))
            {
                Bitmap b = null;
                // An IOException is treated like a miss, so the Utils fallback is still tried.
                try {
                    b = DownloadToGo.getInstance().loadImage(img);
                }
                catch (IOException e)
                {
                }
                if (b == null)
                    b = Utils.loadImageFromUrl(NtvApplication.getCurrentApplication(),img);
                if (b != null) {
                    thumbnailImage.setImageBitmap(b);
                    return;
                }
            }
        }

        int defaultRessource;

        // Breaking-news pushes get their own placeholder at either width.
        if(listItem instanceof PushedArticle && ((PushedArticle)listItem).isBreakingNews())
        {
            defaultRessource = R.drawable.breaking_news;
        }
        else if (wide)
            defaultRessource = R.drawable.image_placeholder_teaser_wide;
        else
            defaultRessource = R.drawable.image_placeholder_teaser;

        final String imageUrl = StandardUtil.noNull(listItem.getImageUrl());
        // An item without an image URL only gets the placeholder.
        if (imageUrl.length() > 0)
        {
            Hashtable<String, SoftReference<Drawable>> cache;
            // The wide flag picks the cache, so one URL can be cached separately as a wide teaser
            // and as a thumbnail.
            if (wide)
                cache = getTeaserImageCache();
            else
                cache = getThumbnailCache();

            SoftReference<Drawable> ref = cache.get(imageUrl);
            Drawable cached = ref != null ? ref.get() : null;
            if (cached != null)  // Im Cache ?
            {
                // A cached drawable is reused only if its shape fits the ratio: width times y
                // divided by height must round to x. For example, 640x360 with 16:9 gives
                // 640*9/360 = 16.
                double h = (double) cached.getIntrinsicWidth() * ratio.y / cached.getIntrinsicHeight();
                if (StandardUtil.roundToInt(h) == ratio.x) // Drawable noch akzeptabel ?
                {
                    if(thumbnailImage instanceof RemoteImageView)
                        ((RemoteImageView)thumbnailImage).setImageUrl(null);
                    thumbnailImage.setImageDrawable(cached);
                    // Once a view shows the drawable, its strong holder entry is dropped and only
                    // the soft cache entry remains.
                    drawableHolder.removeElement(cached);
                    return;
                }
            }

            // A mismatched or cleared entry is removed so the download below can refill it.
            if (cached != null)
                drawableHolder.removeElement(cached);
            cache.remove(imageUrl);
            thumbnailImage.setImageResource(defaultRessource);

            if (thumbnailImage instanceof RemoteImageView)
            {
                final Hashtable<String, SoftReference<Drawable>> cacheFinal = cache;
                RemoteImageView remoteThumbnailImage = ((RemoteImageView) thumbnailImage);
                // The callback only fills the cache for later binds; the image on screen is set by
                // RemoteImageView from the URL built from image, ratio and width.
                remoteThumbnailImage.setImageUrl(Utils.calculateUrl(listItem.getImage(), ratio, width), new ImageLoadingCallback() {
                    @Override
                    public void imageLoaded(Bitmap bitmap) {
                        SoftReference<Drawable> ref = cacheFinal.get(imageUrl);
                        Drawable cached = ref != null ? ref.get() : null;

                        if (bitmap != null)
                        {
                            // The first bitmap for a URL is wrapped and cached. If a drawable is
                            // already cached, the new bitmap is discarded and the existing
                            // drawable is only re-pinned in drawableHolder.
                            if(cached == null)
                            {
                                cached = new BitmapDrawable(bitmap);
                                drawableHolder.add(cached);
                                cacheFinal.put(imageUrl, new SoftReference<Drawable>(cached));
                            }
                            else
                            {
                                // Starke Referenz halten, damit das Drawable im Cache bleibt
                                if(!drawableHolder.contains(cached))
                                {
                                    drawableHolder.add(cached);
                                }
                            }
                        }
                    }
                });
            }
            else {
                final Hashtable<String, SoftReference<Drawable>> cacheFinal = cache;
                // The requested width here is multiplied by screen density. As in the other
                // branch, the callback never sets the view and only fills the cache for the next
                // bind.
                FetchImageTask fitask = new FetchImageTask(listItem.getImage(), ratio.x, ratio.y, (int)(width * scale), FetchImageTask.CachingStrategy.MEMORY_AND_FILE, false);
                fitask.execute(new ImageLoadingCallback() {
                    @Override
                    public void imageLoaded(Bitmap bitmap) {
                        if (bitmap != null) {
                            BitmapDrawable bd = new BitmapDrawable(bitmap);
                            drawableHolder.add(bd);
                            // When an entry is replaced, the old drawable's strong reference is
                            // dropped so only the new drawable stays pinned.
                            SoftReference<Drawable> old = cacheFinal.put(imageUrl, new SoftReference<Drawable>(bd));
                            if (old != null)
                                drawableHolder.removeElement(old.get());
                        }
                    }
                });
            }
        }
        else
            thumbnailImage.setImageResource(defaultRessource);
    }
}
