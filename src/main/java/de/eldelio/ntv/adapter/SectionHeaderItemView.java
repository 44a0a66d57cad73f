/*
 * Fills a reused row view with a section's header object: title, description and thumbnail.
 * Thumbnail loading tries a process-wide soft-reference cache keyed by image URL first. Next it
 * tries a static image path read locally, and then a remote fetch through RemoteImageView or a
 * FetchImageTask. Every successful load is stored in the cache. Tablets request 16:9 thumbnails
 * and phones 4:3, with the edge derived from the screen width.
 */
package de.eldelio.ntv.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import de.syvovio.widget.AbstractAdapterItemView;
import android.widget.ImageView;
import android.widget.TextView;

import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.ImageLoadingCallback;
import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.tasks.FetchImageTask;
import de.syvovio.util.AspectRatio;
import de.eldelio.ntv.util.TabletDetector;
import de.eldelio.ntv.util.Utils;
import de.eldelio.ntv.view.RemoteImageView;
import de.eldelio.robotarms.util.StandardUtil;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class SectionHeaderItemView extends AbstractAdapterItemView<Section> {

    /**
     * Package-private constructor without an item click listener; SectionAdapter uses it.
     */
    SectionHeaderItemView(final Context context) {
        this(context, null);
    }

    public SectionHeaderItemView(final Context context, final OnItemClickListener clickListener) {
        super(context);
        this.setOnItemClickListener(clickListener);
    }

    @Override
    public View createView(final ViewGroup viewGroup) {
        // The holder is stored as the view's tag, so bind can find the child views and verifyView
        // can recognise rows that can be reused.
        final View item = this.getLayoutInflater().inflate(R.layout.section_header, viewGroup, false);
        item.setTag(new ViewHolder(item));
        ApplicationFont.applyFont(item);
        return item;
    }

    @Override
    public View bind(final Section section, final View view) {
        // bind reads getHeader() without a null check; SectionAdapter picks this view only when
        // the section has a header.
        ViewHolder holder = (ViewHolder)view.getTag();

        if(holder != null) {
            if(holder.titleView != null) {
                holder.titleView.setText(section.getHeader().getTitle());
            }

            if(holder.descriptionView != null) {
            	holder.descriptionView.setText(section.getHeader().getDescription());
            }

            if(holder.thumbnail != null) {
                loadImage(section.getHeader().getImage(), holder.thumbnail);
            }
        }

        return view;
    }

    private void loadImage(Image image, ImageView thumbnailImage) {
        // Clearing the expected-URL tag first means a late FetchImageTask callback from this
        // view's previous use no longer matches and cannot draw over the new image.
        thumbnailImage.setTag(R.id.thumbnail, null);
        if(image == null) {
            thumbnailImage.setVisibility(View.GONE);
            return;
        } else {
            thumbnailImage.setVisibility(View.VISIBLE);
        }

        // noNull turns a missing URL into a usable key, since Hashtable rejects null keys.
        SoftReference<Drawable>	ref = knownThumbnails.get(StandardUtil.noNull(image.getImageURL()));
        // The garbage collector may have cleared the soft reference, in which case the image is
        // loaded again.
        Drawable cachedThumb = ref == null ? null : ref.get();
        if (null != cachedThumb) {
            thumbnailImage.setImageDrawable(cachedThumb);
            return;
        }

        // The default display's metrics give the screen width for the thumbnail edge and the
        // density for the fetch size.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = ((WindowManager) NtvApplication.getCurrentApplication()
                .getSystemService(Context.WINDOW_SERVICE));
        wm.getDefaultDisplay().getMetrics(metrics);

        float density = metrics.density;
        AspectRatio thumbnailRatio;
        if (TabletDetector.isTablet(thumbnailImage.getContext())) {
            thumbnailRatio = AspectRatio.AR_16BY9;
        } else {
            thumbnailRatio = AspectRatio.AR_4BY3;
        }

        // The edge is a quarter of the screen width, capped at 480 px. Example: 1080 px gives 270;
        // 2560 px gives 640, capped to 480.
        final int thumbDimension = Math.min(480, metrics.widthPixels / 4);

        if(image.isStatic()) {
            final String staticImage = image.getStaticImage(thumbnailRatio.x, thumbnailRatio.y);
            if (StandardUtil.isEmpty(staticImage)) {
                thumbnailImage.setVisibility(View.GONE);
                return;
            }
            // Only local paths starting with "/" or "img/" are loaded here; if that load fails,
            // the code falls through to the URL path below.
            if(staticImage.startsWith("/") || staticImage.startsWith("img/")) {
                final Bitmap bitmap = Utils.loadImageFromUrl(NtvApplication.getCurrentApplication(), staticImage);
                if(bitmap != null) {
                    // The cache entry and the image's URL both use the static path itself.
                    image.setImageURL(staticImage);
                    final BitmapDrawable bd = new BitmapDrawable(bitmap);
                    thumbnailImage.setImageDrawable(bd);
                    knownThumbnails.put(staticImage, new SoftReference<Drawable>(bd));
                    return;
                }
            }
        }

        int imagePlaceholder = R.drawable.image_placeholder_teaser;
        String imageUrlTarget = Utils.calculateUrl(image, thumbnailRatio, thumbDimension);
        if(StandardUtil.hasContent(imageUrlTarget)) {
            image.setImageURL(imageUrlTarget);
            // The placeholder stays visible until the remote load finishes.
            thumbnailImage.setImageResource(imagePlaceholder);
            final String finalImageUrlTarget = imageUrlTarget;

            if (thumbnailImage instanceof RemoteImageView) {
                RemoteImageView thumbnail = (RemoteImageView) thumbnailImage;
                // RemoteImageView draws the bitmap itself; this callback only caches it, or hides
                // the view when loading failed.
                thumbnail.setImageUrl(imageUrlTarget, bitmap -> {
                    if (bitmap != null) {
                        knownThumbnails.put(finalImageUrlTarget, new SoftReference<Drawable>(new BitmapDrawable(bitmap)));
                    } else {
                        thumbnailImage.setVisibility(View.GONE);
                    }
                });
            }else {
                final FetchImageTask task = new FetchImageTask(image,
                        thumbnailRatio.x,
                        thumbnailRatio.y,
                        (int) (thumbDimension * density),
                        FetchImageTask.CachingStrategy.MEMORY_AND_FILE, false);
                // The tag records which URL this view currently expects, for the check in the
                // callback.
                thumbnailImage.setTag(R.id.thumbnail, finalImageUrlTarget);
                task.execute(new ImageLoadingCallback[]{bitmap -> {
                    if (bitmap != null) {
                        BitmapDrawable bd = new BitmapDrawable(bitmap);
                        // The bitmap is drawn only if the view still expects this URL, since a
                        // recycled row may have moved on; it is cached in either case.
                        if (finalImageUrlTarget.equals(thumbnailImage.getTag(R.id.thumbnail))) {
                            thumbnailImage.setImageDrawable(bd);
                        }
                        knownThumbnails.put(finalImageUrlTarget, new SoftReference<Drawable>(bd));
                    }
                }});
            }
        } else {
            thumbnailImage.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean verifyView(final View view) {
        return view != null && view.getTag() instanceof ViewHolder;
    }

    protected static class ViewHolder {
        private TextView titleView;
        private TextView descriptionView;
        private ImageView thumbnail;

        public ViewHolder(final View view) {
            this.titleView = (TextView)view.findViewById(R.id.titleText);
            this.descriptionView = (TextView)view.findViewById(R.id.description);
            this.thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
        }
    }

    /**
     * Static, so every instance shares it for the life of the process; its entries are soft
     * references that the garbage collector may clear.
     */
    private static Hashtable<String, SoftReference<Drawable>> knownThumbnails = new Hashtable<String, SoftReference<Drawable>>();
}
