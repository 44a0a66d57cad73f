/*
 * Renders advertisement rows in a RecyclerView adapter. It builds one ad SDK view per
 * Advertisement and caches it, so rebinding moves the same loaded ad between containers instead of
 * requesting it again. bind finds or creates the ad container, detaches the cached view from its
 * old parent and adds it to the new one, while createView configures the SDK view and starts
 * loading it. Cached views survive being detached; invalidate is what destroys them and empties
 * the cache.
 */
package de.eldelio.ntv.ad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import de.syvovio.widget.AdapterItemView;
import de.syvovio.widget.AdapterItemViewHolder;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import de.codeelements.util.Dimensions;
import de.guj.ems.mobile.sdk.controllers.IOnAdErrorListener;
import de.guj.ems.mobile.sdk.views.GuJEMSAdView;
import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.billing.Billing;
import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.robotarms.util.StandardUtil;

import java.util.HashMap;
import java.util.Map;

public class EmsBannerAdItemView implements AdapterItemView<Advertisement> {

    /**
     * Per-ad state: the container currently hosting the ad and the ad view itself.
     */
    protected class ViewWrapper {
        protected ViewGroup adContainer = null;
        protected View adView = null;
        protected boolean hidden;
    }

    /**
     * Keyed by Advertisement, so ads that compare equal share one view.
     */
    private final Map<Advertisement, ViewWrapper> adViewCache = new HashMap<Advertisement, ViewWrapper>();
    private String contentUrl;
    private BannerLoadedListener bannerListener;

    public interface BannerLoadedListener {
        void onBannerLoaded(Advertisement ad);
    }

    public EmsBannerAdItemView(BannerLoadedListener listener) {
        this(null, listener);
    }

    public EmsBannerAdItemView(String contentUrl, BannerLoadedListener listener) {
        this.contentUrl = contentUrl;
        this.bannerListener = listener;
    }

    @Override
    public View createView(ViewGroup viewGroup) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.banner_ad, viewGroup, false);
    }

    @Override
    public AdapterItemViewHolder<Advertisement> createViewHolder(RecyclerView.Adapter adapter, ViewGroup parent) {
        AdapterItemViewHolder<Advertisement> holder = new AdapterItemViewHolder<>(adapter, parent, this);
        // Non-recyclable holders keep an ad row out of the shared view pool, so it is not rebound
        // to another item.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public View bind(Advertisement ad, View view) {
        Context ctx = view.getContext();
        ViewWrapper wrapper = adViewCache.get(ad);
        if (wrapper == null) {
            wrapper = new ViewWrapper();
            adViewCache.put(ad, wrapper);
        }
        ViewGroup container = (ViewGroup) view.findViewById(R.id.ad_container);
        // A view can have only one parent, so the cached ad is removed from its previous container
        // before it is added elsewhere; otherwise addView would throw.
        if (wrapper.adContainer != null && wrapper.adContainer != container) {
            wrapper.adContainer.removeAllViews();
        }
        // Layouts without ad_container get a FrameLayout; if the row view cannot hold children,
        // the new container replaces it and is what bind returns.
        if (container == null) {
            container = new FrameLayout(ctx);
            container.setId(R.id.ad_container);
            if (view instanceof ViewGroup) {
                ((ViewGroup) view).addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                view = container;
            }
        }
        // Rebuilds when the container changed or its first child is not this ad's view; otherwise
        // the ad is already in place and is only redrawn. adContainer is assigned before
        // createView because createView and its success callback set padding on it.
        if (container != wrapper.adContainer || (container.getChildCount() > 0 && wrapper.adView != container.getChildAt(0))) {
            wrapper.adContainer = container;
            wrapper.adContainer.removeAllViews();
            View adView = wrapper.adView;
            if (adView == null) {
                adView = createView(ctx, ad, wrapper);
                wrapper.adView = adView;
            }
            // A new view has height 0 until it is laid out, so the 2 dp top and bottom padding is
            // added here only for a reused ad taller than 10 dp; new ads get it in the success
            // callback.
            if (adView.getHeight() > Dimensions.convertDpToPx(10)) {
                wrapper.adContainer.setPadding(0, Math.round(Dimensions.convertDpToPx(2)), 0, Math.round(Dimensions.convertDpToPx(2)));
            } else {
                wrapper.adContainer.setPadding(0, 0, 0, 0);
            }
            wrapper.adContainer.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else
            wrapper.adView.invalidate();
        wrapper.adContainer.invalidate();
        return view;
    }

    @Override
    public boolean verifyView(View view) {
        return view != null && view.findViewById(R.id.ad_container) != null;
    }

    /**
     * Builds a real ad only when the ad has a zone or unit code and Billing is not ads-free;
     * otherwise an empty View fills the row.
     */
    protected View createView(Context ctx, final Advertisement ad, final ViewWrapper wrapper) {
        View adView = null;
        if ((StandardUtil.hasContent(ad.getZone()) || StandardUtil.hasContent(ad.getUnitCode())) && !Billing.isAdsFree()) {
            Map<String, String> customTargetingsMap = new HashMap<String, String>();
            // ems_kw tells the ad server whether keywords were sent: "true" when the ad has
            // keywords, which are copied into the array, and "false" otherwise.
            customTargetingsMap.put("ind", "yes");

            String[] keywords = null;
            if (StandardUtil.hasContent(ad.getKeywords())) {
                keywords = new String[ad.getKeywords().size()];
                ad.getKeywords().toArray(keywords);
                customTargetingsMap.put("ems_kw", "true");
            } else {
                customTargetingsMap.put("ems_kw", "false");
            }
            int layout = determineLayout(ad);

            final GuJEMSAdView gujAdView = new GuJEMSAdView(ctx, customTargetingsMap, keywords, null, layout, false);
            // Keeps the SDK view alive when RecyclerView detaches it, so the cached ad survives
            // scrolling until invalidate destroys it.
            gujAdView.setNoDestroyOnDetach(true);
            gujAdView.setOnAdErrorListener(new IOnAdErrorListener() {
                @Override
                public void onAdError(final String errorMessage) {
                    NtvHandsetApplication.getCurrentApplication().getAdLogRepository().logAdResult(false);
                }
            });
            gujAdView.setOnAdSuccessListener(() -> NtvHandsetApplication.getCurrentApplication().getAdLogRepository().logAdResult(true));
            // A unit code takes precedence over the zone id.
            if (StandardUtil.hasContent(ad.getUnitCode())) {
                gujAdView.setAdUnitId(ad.getUnitCode(), ad.getTargettingPosition());
            } else {
                gujAdView.setEmsZoneId(ad.getZone());
            }
            // Billboard, leaderboard and desktop billboard formats are excluded; rectangle and
            // two-to-one formats are allowed.
            gujAdView.setNoBillboard(true);
            gujAdView.setNoLeaderboard(true);
            gujAdView.setNoDesktopBillboard(true);
            gujAdView.setNoRectangle(false);
            gujAdView.setNoTwoToOne(false);

            wrapper.adContainer.setPadding(0, 0, 0, 0);

            // On success this logs the result, clears hidden, notifies the listener, posts a
            // redraw, and adds 2 dp padding once the ad is taller than 10 dp.
            gujAdView.setOnAdSuccessListener(() -> {
                NtvHandsetApplication.getCurrentApplication().getAdLogRepository().logAdResult(true);
                wrapper.hidden = false;
                if (bannerListener != null) {
                    bannerListener.onBannerLoaded(ad);
                }
                gujAdView.post(gujAdView::invalidate);
                if (gujAdView.getHeight() > Dimensions.convertDpToPx(10)) {
                    wrapper.adContainer.setPadding(0, Math.round(Dimensions.convertDpToPx(2)), 0, Math.round(Dimensions.convertDpToPx(2)));
                }
            });
            if (StandardUtil.hasContent(contentUrl)) {
                gujAdView.setContentUrl(contentUrl);
            }
            gujAdView.load();
            adView = gujAdView;
        } else {
            adView = new View(ctx);
        }
        return adView;
    }

    /**
     * Picks the SDK layout resource from the ad's geo-locate flag.
     */
    private int determineLayout(final Advertisement ad) {
        int layout;
        if (ad.isGeoLocate()) {
            layout = R.layout.ems_banner_layout_with_geo;
        } else {
            layout = R.layout.ems_banner_layout;
        }
        return layout;
    }

    /**
     * Destroys every cached SDK view and empties the cache, so the next bind creates and loads
     * fresh ads; plain placeholder views are simply dropped.
     */
    public void invalidate() {
        for (ViewWrapper wrapper : adViewCache.values()) {
            if (wrapper.adView instanceof GuJEMSAdView) {
                ((GuJEMSAdView) wrapper.adView).destroyView();
            }
        }
        adViewCache.clear();
    }
}
