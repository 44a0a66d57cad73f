/*
 * Places a banner advertisement into a slot view and passes the ad view's load callbacks on to an
 * optional AdListener. Callers give a root view, the slot inside it and a content URL, then call
 * setBanner, which builds and loads a new ad view in the slot or hides the slot when no banner
 * should appear. createBanner and createEMSBannerView are protected steps that a subclass can
 * override, and they share the slotView, banner and adView fields. Ad success and error results
 * are also recorded in the application's ad log repository.
 */
package de.eldelio.ntv.screenadapter;

import android.view.View;
import android.view.ViewGroup;

import de.guj.ems.mobile.sdk.controllers.IOnAdEmptyListener;
import de.guj.ems.mobile.sdk.controllers.IOnAdErrorListener;
import de.guj.ems.mobile.sdk.controllers.IOnAdResizeListener;
import de.guj.ems.mobile.sdk.controllers.IOnAdSuccessListener;
import de.guj.ems.mobile.sdk.views.GuJEMSAdView;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.billing.Billing;
import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.util.TabletDetector;
import de.eldelio.robotarms.util.StandardUtil;

import java.util.HashMap;
import java.util.Map;

public class BannerAdController implements IOnAdEmptyListener, IOnAdErrorListener, IOnAdSuccessListener, IOnAdResizeListener {

  /**
   * These callbacks mirror the ad view's four listeners; this controller always passes a null
   * Throwable to onAdError.
   */
  public static interface AdListener {
    void onAdEmpty();
    void onAdError(final String errorMessage, final Throwable e);
    void onAdSuccess();
    void onAdResize(double width, double height);
  }

  /**
   * A no-op AdListener, so callers can override only the callbacks they need.
   */
  public static class SimpleAdListener implements AdListener {
    @Override
    public void onAdEmpty() {}

    @Override
    public void onAdError(String errorMessage, Throwable e) {}

    @Override
    public void onAdSuccess() {}

    @Override
    public void onAdResize(double width, double height) {}
  }

  /**
   * Prefixes the ad context with a fixed site query; a null or empty context yields null, and a
   * null content URL is never handed to the ad view.
   */
  public static String getContentUrlForAdContext(final String adContext) {
    return StandardUtil.hasContent(adContext) ? "site:www.newsportal.example " + adContext : null;
  }

  protected View rootView;
  protected ViewGroup slotView;
  protected GuJEMSAdView adView;
  protected Advertisement banner;

  private AdListener listener = null;
  private String contentUrl;
  private boolean isIndex;

  public BannerAdController(final View rootView, final boolean isIndex, final String contentUrl) {
    this(rootView, R.id.adSlot, isIndex, contentUrl);
  }

  public BannerAdController(final View rootView, int slotViewId, final boolean isIndex, final String contentUrl) {
    // A null root view gives a null slot, so createBanner creates no ad and returns at once.
    this(rootView, rootView != null ? (ViewGroup) rootView.findViewById(slotViewId) : null, isIndex, contentUrl);
  }

  public BannerAdController(final View rootView, final ViewGroup slotView, final boolean isIndex, final String contentUrl) {
    this.rootView = rootView;
    this.slotView = slotView;
    this.isIndex = isIndex;
    this.contentUrl = contentUrl;
  }

  public void setListener(final AdListener listener) {
    this.listener = listener;
  }

  /**
   * The banner is shown at once, because each call rebuilds the ad from the new banner.
   */
  public void setBanner(final Advertisement banner) {
    this.banner = banner;
    createBanner();
  }

  protected void createBanner() {
    // The slot is hidden instead of filled if there is no slot, no banner, an interstitial banner
    // or a banner without a unit code, or if Billing.isAdsFree is true.
    if (slotView==null || banner==null || banner.getAdType() == Advertisement.Type.INTERSTITIAL || !StandardUtil.hasContent(banner.getUnitCode()) || Billing.isAdsFree()) {
      if (slotView != null) {
        slotView.setVisibility(View.GONE);
      }
      return;
    }
    // Clearing the slot first means each call, including reloadBannerAd, replaces the previous ad
    // view instead of adding a second one.
    slotView.removeAllViews();
    slotView.setVisibility(View.VISIBLE);

    final GuJEMSAdView emsView = createEMSBannerView();
    slotView.addView(emsView);
  }

  protected GuJEMSAdView createEMSBannerView() {
    final Map<String, Object> targetingParameters = new HashMap<>();
    // "ind" tells whether the controller was created for an index page; "ems_kw" records whether
    // keywords go with the request.
    targetingParameters.put("ind", isIndex ? "yes" : "no");
    final String[] kws;
    if (StandardUtil.hasContent(banner.getKeywords())) {
      // The keyword collection is copied into an array for the ad view constructor; with no
      // keywords, null is passed.
      kws = new String[banner.getKeywords().size()];
      banner.getKeywords().toArray(kws);
      targetingParameters.put("ems_kw", "true");
    }
    else {
      kws = null;
      targetingParameters.put("ems_kw", "false");
    }

    int layoutID = (banner.isGeoLocate() ? R.layout.ems_banner_layout_with_geo : R.layout.ems_banner_layout);
    boolean loadOnOrientationChange = false;
    // Orientation changes do not trigger a reload, and this controller registers itself for all
    // four ad callbacks so it can forward them.
    adView = new GuJEMSAdView(rootView.getContext(), targetingParameters, kws, null, layoutID, loadOnOrientationChange);
    adView.setOnAdEmptyListener(this);
    adView.setOnAdErrorListener(this);
    adView.setOnAdSuccessListener(this);
    adView.setOnAdResizeListener(this);

    if (StandardUtil.hasContent(banner.getUnitCode())) {
      adView.setAdUnitId(banner.getUnitCode(), banner.getTargettingPosition());
    }
    else {
      adView.setEmsZoneId(banner.getZone());
    }
    if (StandardUtil.hasContent(contentUrl)) {
      adView.setContentUrl(contentUrl);
    }

    // Formate
    if (banner.getAdType() == Advertisement.Type.BREAKER) {
      // Breaker banners pass FALSE only to the rectangle setter and TRUE to the five other format
      // setters.
      adView.setNoRectangle(Boolean.FALSE);
      adView.setNoTwoToOne(Boolean.TRUE);
      adView.setNoThreeToOne(Boolean.TRUE);
      adView.setNoDesktopBillboard(Boolean.TRUE);
      adView.setNoBillboard(Boolean.TRUE);
      adView.setNoLeaderboard(Boolean.TRUE);
    }
    else {
      // For other banners the format flags depend on the targeting position: position 0 is split
      // by tablet or phone, and every other position passes TRUE to the desktop billboard,
      // billboard and leaderboard setters.
      if (banner.getTargettingPosition() == 0) {
        if (TabletDetector.isTablet(NtvApplication.getAppContext())) {
          adView.setNoRectangle(Boolean.TRUE);
          adView.setNoTwoToOne(Boolean.TRUE);
          adView.setNoLeaderboard(Boolean.TRUE);
        }
        else {
          adView.setNoRectangle(Boolean.TRUE);
          adView.setNoTwoToOne(Boolean.TRUE);
          adView.setNoDesktopBillboard(Boolean.TRUE);
          adView.setNoBillboard(Boolean.TRUE);
          adView.setNoLeaderboard(!TabletDetector.isTablet());
        }
      }
      else {
        if (banner.getTargettingPosition() == 1) {
          adView.setNoDesktopBillboard(Boolean.TRUE);
          adView.setNoBillboard(Boolean.TRUE);
          adView.setNoLeaderboard(Boolean.TRUE);
        }
        else {
          adView.setNoDesktopBillboard(Boolean.TRUE);
          adView.setNoBillboard(Boolean.TRUE);
          adView.setNoLeaderboard(Boolean.TRUE);
        }
      }
    }
    // Loading starts here, before the caller adds the returned view to the slot.
    adView.load();
    return adView;
  }

  public void reloadBannerAd() {
    createBanner();
  }

  @Override
  public void onAdEmpty() {
    if (listener != null) {
      listener.onAdEmpty();
    }
  }

  @Override
  public void onAdError(final String msg) {
    // A failed load is logged as false in the ad log repository before the listener is told.
    NtvHandsetApplication.Companion.getInstance().getAdLogRepository().logAdResult(false);
    if (listener != null) {
      listener.onAdError(msg, null);
    }
  }

  @Override
  public void onAdSuccess() {
    // A successful load is logged as true; ClosableBannerAdController calls this method from its
    // own success listener so this logging still happens.
    NtvHandsetApplication.Companion.getInstance().getAdLogRepository().logAdResult(true);
    if (listener != null) {
      listener.onAdSuccess();
    }
  }

  @Override
  public void onResize(double x, double y) {
    if (listener != null) {
      listener.onAdResize(x, y);
    }
  }
}
