/*
 * Binds a teaser row that shows one image, plus an ad hint for advertisements. The image URL is
 * worked out from the teaser image and a maximum size, and from an aspect ratio when one is given.
 * Bitmaps are cached across all instances in a static table of soft references keyed by URL. On a
 * cache miss the image is hidden and fetched in the background. The callback shows the result only
 * if the ImageView is still tagged with that URL, which matters when rows are recycled. A display
 * is tracked once per instance for each target URL.
 */
package de.eldelio.ntv.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import de.syvovio.widget.AbstractAdapterItemView;
import android.widget.ImageView;

import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.callables.CallTrackingURL;
import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.data.content.SectionItem;
import de.eldelio.ntv.data.content.Teaser;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.tasks.AsyncCallableTask;
import de.eldelio.ntv.tasks.FetchImageTask;
import de.eldelio.ntv.tracking.PixelBroker;
import de.syvovio.util.AspectRatio;
import de.eldelio.ntv.util.Utils;
import de.eldelio.robotarms.util.StandardUtil;
import de.eldelio.robotarms.util.Views;
import de.syvovio.tracking.TeaserTracking;

import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

public class ImageTeaserItemView extends AbstractAdapterItemView<SectionItem> {

    /**
     * Shared by every instance and keyed by image URL. A soft reference can be cleared under
     * memory pressure, so a hit may still give a null bitmap.
     */
    private static final Hashtable<String, SoftReference<Bitmap>> knownTeaserImages = new Hashtable<String, SoftReference<Bitmap>>();
    /**
     * Target URLs already tracked by this instance, so scrolling back to a teaser does not report
     * it again.
     */
    private final Set<String> trackedImpressions = new HashSet<String>();
    private final AspectRatio imageRatio;
    /**
     * The smaller of 768 and the screen width in pixels. Example: a 1080 px wide screen gives 768,
     * a 720 px one gives 720.
     */
    private final int imageMaxSize;

    ImageTeaserItemView(final Context context) {
        this(context, null, null);
    }

    ImageTeaserItemView(final Context context, final AspectRatio imageRatio) {
        this(context, imageRatio, null);
    }

    public ImageTeaserItemView(final Context context, final OnItemClickListener onItemClickListener) {
        this(context, null, onItemClickListener);
    }

    public ImageTeaserItemView(final Context context, final AspectRatio imageRatio, final OnItemClickListener onItemClickListener) {
        super(context);
        this.imageRatio = imageRatio;
        setOnItemClickListener(onItemClickListener);

        // The screen width is read once from the application's WindowManager when the instance is
        // built.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) NtvApplication.getCurrentApplication().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        final int maxWidth = 768;
        this.imageMaxSize = Math.min(maxWidth, screenWidth);
    }

    @Override
    public View createView(final ViewGroup parent) {
        final View view = getLayoutInflater().inflate(R.layout.list_item_image_teaser, parent, false);
        final ImageView imageView = (ImageView) view.findViewById(R.id.teaser_image);
        // Starts with the placeholder so a new row shows something before binding.
        imageView.setImageResource(R.drawable.image_placeholder_teaser);
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.imageView = imageView;
        viewHolder.adHint = view.findViewById(R.id.adHint);
        view.setTag(viewHolder);

        ApplicationFont.applyFont(view);

        return view;
    }

    @Override
    public View bind(final SectionItem sectionItem, final View view) {
        final ViewHolder viewHolder = (ViewHolder) view.getTag();
        final ImageView imageView = viewHolder.imageView;

        if (sectionItem instanceof Teaser && ((Teaser) sectionItem).getImage() != null) {
            final Teaser teaser = (Teaser) sectionItem;
            // The ad hint is shown only for advertisement teasers.
            Views.setGone(viewHolder.adHint, !teaser.isAdvertisement());
            final Image image = teaser.getImage();
            final String url;
            if (imageRatio == null) {
                url = Utils.calculateUrl(image, imageMaxSize);
            } else {
                url = Utils.calculateUrl(image, imageRatio, imageMaxSize);
            }
            final SoftReference<Bitmap> bitmapRef = knownTeaserImages.get(url);
            final Bitmap bitmap = bitmapRef != null ? bitmapRef.get() : null;
            // The tag records which URL this ImageView currently expects; the fetch callback
            // compares against it.
            imageView.setTag(url);


            // Keyed by target URL, so two teasers with the same target are tracked once. The view
            // tracking URL is called only when present, while the analytics event is sent on every
            // first display.
            if (!trackedImpressions.contains(teaser.getTargetUrl())) {
                trackedImpressions.add(teaser.getTargetUrl());
                if (StandardUtil.hasContent(teaser.getViewTrackingUrl())) {
                    new AsyncCallableTask<>(new CallTrackingURL(teaser.getViewTrackingUrl())).execute();
                }
                PixelBroker.sendGoogleAnalyticsEvent("Teaser", "display", TeaserTracking.getLabel(teaser));
            }

            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                imageView.setVisibility(View.VISIBLE);
            } else {
                // The view is hidden rather than left showing a bitmap from a recycled row.
                imageView.setVisibility(View.GONE);
                final String _url = url;
                final FetchImageTask fetchImageTask = new FetchImageTask(url, FetchImageTask.CachingStrategy.NONE);
                fetchImageTask.execute(imageData -> {
                    if (imageData != null) {
                        // The bitmap is cached even if the view has moved on, so the next bind of
                        // this URL hits the cache.
                        knownTeaserImages.put(_url, new SoftReference<Bitmap>(imageData));
                        // A recycled view bound to another teaser has a different tag, so a late
                        // result is not shown in the wrong row.
                        if (_url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(imageData);
                            imageView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        } else {
            // Covers non-teasers and teasers without an image. The placeholder is shown and the
            // tag is cleared, so any fetch still running for this view will not replace it.
            Views.setGone(viewHolder.adHint, !(sectionItem instanceof Teaser && ((Teaser) sectionItem).isAdvertisement()));
            imageView.setImageResource(R.drawable.image_placeholder_teaser);
            imageView.setVisibility(View.VISIBLE);
            imageView.setTag(null);
        }

        return view;
    }

    @Override
    public boolean verifyView(final View view) {
        return view != null && view.getTag() instanceof ViewHolder;
    }

    private static class ViewHolder {
        View adHint;
        ImageView imageView;
    }
}
