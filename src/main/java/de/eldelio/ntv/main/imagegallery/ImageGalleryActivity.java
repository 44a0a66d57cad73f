/*
 * Takes a gallery from the intent, either as a serialized object or only as a link URL, and has a
 * loader fill it in off the main thread. The gallery is then paged in a ViewPager whose adapter
 * places breaker ad pages between the images. showGallery rebuilds the adapter whenever a gallery
 * arrives and keeps the current position. showPage refreshes the footer's counter and caption on
 * every page change and tells breaker pages when they are on screen. The public methods let other
 * code advance one page, show or hide the action bar and footer together, and ask whether smaller
 * images should be used.
 */
package de.eldelio.ntv.main.imagegallery;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.viewpager.widget.ViewPager;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.NtvActionBarActivity;
import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.data.content.ImageGalleryArticle;
import de.eldelio.ntv.loader.ResultLoaderCallback;
import de.eldelio.ntv.loader.StandardLoaderCallback;

import java.util.ArrayList;
import java.util.List;

import app.util2.CommonUtils;
import logging.Logger;

/**
 * Pages through the images of a gallery, with the gallery's breaker ad between them every few
 * images. A tap on an image hides or shows the title and the caption.
 */
public class ImageGalleryActivity extends NtvActionBarActivity {

    private static final String TAG = "ImageGalleryActivity";
    /**
     * initLoader with this id reattaches to a running or finished loader after recreation instead
     * of starting a new one.
     */
    private static final int GALLERY_LOADER = 9054;

    private ViewPager pager;
    private View footer;
    private TextView captionView;
    private TextView counterView;
    private ImageGalleryArticle gallery;
    /**
     * Starts true, with the action bar and footer both shown.
     */
    private boolean headerAndFooterVisible = true;
    /**
     * Set by onLowMemory and never reset for the life of this activity.
     */
    private boolean lowMemory = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        pager = findViewById(R.id.gallery_pager);
        footer = findViewById(R.id.gallery_footer);
        captionView = findViewById(R.id.gallery_caption);
        counterView = findViewById(R.id.gallery_counter);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // A full gallery object passed by the caller takes precedence over the intent's data URI.
        gallery = (ImageGalleryArticle) getIntent().getSerializableExtra("de.syvovio.INTENT_DATA_GALLERY");
        if (gallery == null && getIntent().getData() != null) {
            // Opened by link: the gallery is known only by its URL.
            gallery = new ImageGalleryArticle();
            gallery.setLinkUrl(getIntent().getData().toString());
        }
        // With neither an extra nor a URI there is nothing to show, so the screen closes before
        // any view is wired.
        if (gallery == null) {
            finish();
            return;
        }
        // The headline may contain HTML markup, which fromHtml turns into styled text; the title
        // shows now, from what the intent brought.
        setTitle(gallery.getHeadline() != null ? Html.fromHtml(gallery.getHeadline()) : null);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                showPage(position);
            }
        });
        loadGallery();
    }

    /** Completes the gallery (its images and breaker ad) in the background, then shows it. */
    private void loadGallery() {
        // The progress indicator goes on under this screen's tag and is switched off in both
        // outcomes below.
        setProgress(TAG, true);
        LoaderManager.getInstance(this).initLoader(GALLERY_LOADER, null, new StandardLoaderCallback<>(this,
                new FetchImageGallery(gallery), new ResultLoaderCallback<ImageGalleryArticle>() {
            @Override
            public void onFinish(final ImageGalleryArticle result) {
                setProgress(TAG, false);
                // A null result keeps the gallery from the intent, whose images, if any, are still
                // shown.
                if (result != null) {
                    gallery = result;
                }
                showGallery();
            }

            @Override
            public void onError(final Exception e) {
                setProgress(TAG, false);
                Logger.w(TAG, "gallery not loaded: " + e);
                // What the teaser brought is shown, if it has images.
                showGallery();
            }
        }));
    }

    private void showGallery() {
        if (gallery.getHeadline() != null) {
            setTitle(Html.fromHtml(gallery.getHeadline()));
        }
        // setAdapter starts over at the first page, so the position is read beforehand and
        // restored without animation.
        final int current = pager.getCurrentItem();
        pager.setAdapter(new GalleryAdapter(getSupportFragmentManager(), gallery));
        pager.setCurrentItem(current, false);
        // Reads the pager again because setCurrentItem clamps a position past the new count; also
        // no page-change event arrives when the position stays the same, such as 0.
        showPage(pager.getCurrentItem());
    }

    /** Caption and counter of the page; a breaker page is told that it is on screen. */
    private void showPage(final int position) {
        final GalleryAdapter adapter = (GalleryAdapter) pager.getAdapter();
        // An empty gallery clears the footer text instead of indexing into an empty list.
        if (adapter == null || adapter.getCount() == 0) {
            counterView.setText(null);
            captionView.setText(null);
            return;
        }
        final Object page = adapter.pages.get(position);
        if (page instanceof Image) {
            final Image image = (Image) page;
            // The counter counts images only. With interval 3 the pages are img, img, img, ad,
            // img…, so page index 4 is the fourth image and shows 4 of the total image count.
            final int number = adapter.images.indexOf(image) + 1;
            counterView.setText(getString(R.string.gallery_counter, number, adapter.images.size()));
            // With a credit the text becomes "caption (credit)", and a missing caption leaves just
            // " (credit)"; without a credit it is the caption alone, possibly null.
            final String caption = CommonUtils.hasText(image.getCredit())
                    ? CommonUtils.nullToEmpty(image.getCaption()) + " (" + image.getCredit() + ")"
                    : image.getCaption();
            captionView.setText(caption != null ? Html.fromHtml(caption) : null);
        } else {
            counterView.setText(null);
            captionView.setText(R.string.gallery_advertisement);
            // instantiateItem hands back the fragment the adapter already holds for this position,
            // so the breaker on screen is the one reached.
            final Fragment fragment = (Fragment) adapter.instantiateItem(pager, position);
            if (fragment instanceof ImageGalleryBreakerAdFragment) {
                final ImageGalleryBreakerAdFragment breaker = (ImageGalleryBreakerAdFragment) fragment;
                breaker.setVisible();
                // An ad that came back empty before its page was shown is skipped now.
                if (breaker.skip) {
                    // post defers the page change until the current page-selection handling has
                    // finished.
                    pager.post(this::gotoNextImage);
                }
            }
        }
    }

    public void gotoNextImage() {
        final int next = pager.getCurrentItem() + 1;
        // On the last page nothing happens.
        if (pager.getAdapter() != null && next < pager.getAdapter().getCount()) {
            pager.setCurrentItem(next, true);
        }
    }

    public boolean areHeaderAndFooterViewVisible() {
        return headerAndFooterVisible;
    }

    /**
     * Action bar and footer are always switched together, and the flag records the state for the
     * toggle.
     */
    public void setHeaderAndFooterViewVisible(final boolean visible) {
        headerAndFooterVisible = visible;
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (visible) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
        footer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void toggleHeaderAndFooterViewVisibility() {
        setHeaderAndFooterViewVisible(!headerAndFooterVisible);
    }

    /** True on a low-RAM device or once the system asked to free memory: pages load smaller images. */
    public boolean isLowMemSituation() {
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager counts as not low-RAM.
        return lowMemory || (activityManager != null && activityManager.isLowRamDevice());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        lowMemory = true;
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    @Override
    public void refresh(final boolean userAction, final boolean resetTab) {
        // a gallery does not change while it is shown
    }

    /**
     * One page per image, and a breaker page after every n-th image, n being the breaker ad's
     * interval (none without a breaker ad or interval).
     */
    private static class GalleryAdapter extends FragmentStatePagerAdapter {
        /**
         * images keeps the gallery's order and feeds the counter; pages is the same list with
         * breaker entries inserted.
         */
        final List<Image> images = new ArrayList<>();
        final List<Object> pages = new ArrayList<>();
        private final ImageGalleryArticle gallery;

        GalleryAdapter(final FragmentManager fragmentManager, final ImageGalleryArticle gallery) {
            // Only the fragment of the current page is resumed; the neighbouring pages the pager
            // keeps stay started but not resumed.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.gallery = gallery;
            if (gallery.getImages() != null) {
                images.addAll(gallery.getImages());
            }
            final Advertisement breaker = gallery.getBreakerAd();
            // A missing breaker ad or a display rate of 0 or below yields no breaker pages.
            final int interval = breaker != null ? breaker.getDisplayRate() : 0;
            for (int i = 0; i < images.size(); i++) {
                pages.add(images.get(i));
                // With 7 images and interval 3 the pages are i1 i2 i3 ad i4 i5 i6 ad i7, 9 in all;
                // with 6 images an ad comes last.
                if (interval > 0 && (i + 1) % interval == 0) {
                    pages.add(breaker);
                }
            }
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Fragment getItem(final int position) {
            final Object page = pages.get(position);
            if (page instanceof Image) {
                return ImageGalleryFragment.newInstance((Image) page);
            }
            // Every breaker page receives the whole gallery, plus whether another page follows; an
            // ad that is the last page gets false.
            return ImageGalleryBreakerAdFragment.newInstance(gallery, position + 1 < pages.size());
        }
    }
}
