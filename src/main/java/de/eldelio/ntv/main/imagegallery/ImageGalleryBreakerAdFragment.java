/*
 * Fragment for the ad page shown between gallery images. newInstance puts the article and a
 * has-next-image flag into the arguments bundle. onCreateView reads them back and builds a
 * BannerAdController from the article's channel and breaker ad, then shows or hides the go-next
 * link. When a next image exists, an empty or failed ad marks the page as skippable. If setVisible
 * was called and the host is an ImageGalleryActivity, it also asks the activity to move on.
 */
package de.eldelio.ntv.main.imagegallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.data.content.ImageGalleryArticle;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.screenadapter.BannerAdController;
import de.eldelio.robotarms.util.Tag;

public class ImageGalleryBreakerAdFragment extends Fragment {

    private static final String TAG = Tag.of(ImageGalleryBreakerAdFragment.class);

    /**
     * Stays null unless onCreateView finds an article in the arguments.
     */
    private BannerAdController adcontroller = null;
    /**
     * Package-visible flag that the page has no ad to show. It is set when the arguments or the
     * article are missing, or when the ad reports empty or error while a next image exists.
     */
    boolean skip = false;
    /**
     * Only setVisible sets this, and nothing here clears it. It gates the automatic jump to the
     * next image.
     */
    private boolean visible = false;

    /**
     * The two argument keys written here must match the keys read in onCreateView, or the page
     * treats itself as skippable.
     */
    public static Fragment newInstance(ImageGalleryArticle adContext, boolean hasNextImage) {
        final Bundle arguments = new Bundle();
        arguments.putBoolean("ImageGalleryBreakerAdFragment_HasNextImage", hasNextImage);
        arguments.putSerializable("ImageGalleryBreakerAdFragment_AdContext", adContext);

        Fragment result = new ImageGalleryBreakerAdFragment();
        result.setArguments(arguments);

        return result;
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.image_gallery_breaker_ad_page, container, false);

        if (getArguments() != null) {
            final ImageGalleryArticle adContext = (ImageGalleryArticle) getArguments().getSerializable("ImageGalleryBreakerAdFragment_AdContext");
            if (adContext != null) {
                this.adcontroller = new BannerAdController(view, false, BannerAdController.getContentUrlForAdContext(adContext.getChannel()));
                this.adcontroller.setBanner(adContext.getBreakerAd());
                TextView goNextView = (TextView) view.findViewById(R.id.go_next_image);

                // A missing flag counts as false, so no listener is registered and the go-next
                // link is hidden.
                if (getArguments().getBoolean("ImageGalleryBreakerAdFragment_HasNextImage", false)) {
                    goNextView.setVisibility(View.VISIBLE);
                    // The listener is registered only when there is a next image, so with no next
                    // image an ad failure never sets skip.
                    this.adcontroller.setListener(new BannerAdController.SimpleAdListener() {
                        @Override
                        public void onAdEmpty() {
                            // container.post defers gotoNextImage to the UI message queue instead
                            // of switching pages from inside the ad callback.
                            skip = true;
                            FragmentActivity activity = getActivity();
                            if(visible && activity instanceof ImageGalleryActivity)
                                container.post(((ImageGalleryActivity) activity)::gotoNextImage);
                        }

                        @Override
                        public void onAdError(String languageKey, Throwable error) {
                            // Same handling as an empty ad: mark the page skippable and advance
                            // only if it has already been made visible.
                            skip = true;
                            FragmentActivity activity = getActivity();
                            if(visible && activity instanceof ImageGalleryActivity)
                                container.post(((ImageGalleryActivity) activity)::gotoNextImage);
                        }
                    });
                } else
                    goNextView.setVisibility(View.GONE);
            } else
                this.skip = true;

        } else
            this.skip = true;

        ApplicationFont.applyFont(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and onPause only log visibility changes. The ad is not paused or resumed here.
        Log.d(TAG, "Breaker visible");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "Breaker gone");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The caller must call this once the page is actually on screen. Before that, an empty or
     * failed ad only sets skip and does not navigate.
     */
    public void setVisible() {
        this.visible = true;
    }

}
