/*
 * Extends BannerAdController by wrapping the ad in a layout with a close button. The slot stays
 * hidden until the ad has loaded, the close button is shown after a delay, and the slot can be
 * hidden after a timeout. It reuses createEMSBannerView from the base class but replaces that
 * view's success listener, and it always passes true as the index flag.
 */
package de.eldelio.ntv.screenadapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import de.guj.ems.mobile.sdk.controllers.IOnAdSuccessListener;
import de.guj.ems.mobile.sdk.views.GuJEMSAdView;
import de.eldelio.ntv.billing.Billing;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.robotarms.util.StandardUtil;

public class ClosableBannerAdController extends BannerAdController {

  /**
   * Milliseconds after which the slot is hidden; 0 turns the timeout off.
   */
  private final int timeout;

  private boolean explicitlyShowClose = false;

  public ClosableBannerAdController(View rootView, int slotViewId, final int timeout, final String contentUrl) {
    super(rootView, slotViewId, true, contentUrl);
    this.timeout = timeout;
  }

  public void setShowClose(final boolean showClose) {
    explicitlyShowClose = showClose;
  }

  @Override
  protected void createBanner() {
    // Unlike the base class, this check does not exclude interstitial banners; the other
    // conditions are the same.
    if (slotView==null || banner==null || StandardUtil.hasContent(banner.getUnitCode())==false || Billing.isAdsFree()) {
      if (slotView != null) {
        slotView.setVisibility(View.GONE);
      }
      return;
    }
    // The slot starts hidden and becomes visible only when the ad reports success.
    slotView.setVisibility(View.GONE);
    slotView.removeAllViews();

    final LayoutInflater inflater = (LayoutInflater)rootView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    final ViewGroup wrapper = (ViewGroup) inflater.inflate(R.layout.ems_close_wrapper, slotView, false);
    final View closeButton = wrapper.findViewById(R.id.button_close_ad);

    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        slotView.setVisibility(View.GONE);
      }
    });
    closeButton.setVisibility(View.GONE);

    // GuJEMSAdView erzeugen; Schliessen-Button nach erfolgreichem Laden verzoegert einblenden
    final GuJEMSAdView emsView = createEMSBannerView();
    // Setting a new success listener removes the one registered in createEMSBannerView, so this
    // one first calls the base onAdSuccess to keep the logging and the AdListener call.
    emsView.setOnAdSuccessListener(new IOnAdSuccessListener() {
      @Override
      public void onAdSuccess() {
        ClosableBannerAdController.this.onAdSuccess();
        slotView.setVisibility(View.VISIBLE);
        if (wrapper != null) {
          wrapper.postDelayed(new Runnable() {
            @Override
            public void run() {
              // The close button appears if setShowClose asked for it or if the slot is taller
              // than max_height_unclosable_banner; the delay is 1000 ms when asked for and 7000 ms
              // otherwise.
              if (explicitlyShowClose || slotView.getHeight() > wrapper.getContext().getResources().getDimension(R.dimen.max_height_unclosable_banner)) {
                closeButton.setVisibility(View.VISIBLE);
                final AlphaAnimation animation = new AlphaAnimation(0f, 1f);
                animation.setFillAfter(true);
                animation.setDuration(500);
                closeButton.startAnimation(animation);
              }
            }
          }, explicitlyShowClose ? 1000 : 7000);
        }
      }
    });
    final ViewGroup adSlot = (ViewGroup) wrapper.findViewById(R.id.closable_ad_slot);
    adSlot.removeAllViews();
    adSlot.addView(emsView);

    slotView.addView(wrapper);

    // Banner nach Ablauf des Timeouts ausblenden
    if (timeout != 0) {
      // The timer starts when the banner is built, not when it loads, and hides the slot whether
      // or not the ad has appeared; new Handler() uses the calling thread's Looper, so this must
      // run on a thread that has one, such as the main thread.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          slotView.setVisibility(View.GONE);
        }
      }, timeout);
    }
  }
}
