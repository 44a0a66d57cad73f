/*
 * Common base for rubric screens: it reads the rubric from the fragment arguments and takes the
 * title and analytics info from it. It also requests an interstitial ad at most once until the
 * shown flag is cleared again. onCreate decides whether interstitials are suppressed.
 * handleInterstitial registers a receiver for the finish broadcast, then sends a request broadcast
 * carrying ad parameters and callbacks. After a successful finish, resumedFromInterstitial stays
 * true through the next onResume and is cleared on the onPause that follows, or at once on a user
 * refresh.
 */
package de.eldelio.ntv.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import de.guj.ems.mobile.sdk.controllers.InterstitialSwitchReceiver;
import de.eldelio.ntv.appframe.ActionIconTint;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.NtvBaseFragment;
import de.eldelio.ntv.billing.Billing;
import de.eldelio.ntv.common.InterstitialCallback;
import de.eldelio.ntv.common.InterstitialFinishReceiver;
import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.data.config.Rubric;
import chartbeat.ChartbeatInfo;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.refresh.Refreshable;
import de.eldelio.robotarms.util.StandardUtil;
import de.eldelio.robotarms.util.StringUtils;

import java.util.Random;

public abstract class BaseFragment extends NtvBaseFragment implements InterstitialFinishReceiver.InterstitialFinishCallback, Refreshable, BackNavigable {

    private static final String TAG = BaseFragment.class.getSimpleName();

    private static final String ARGUMENT_SKIP_INTERSTITIAL = "BaseFragment.SkipInterstitial";
    /**
     * Read once when the class is initialised, from the application config, so the application
     * object must exist by then.
     */
    private static final int INTERSTITIAL_TIMEOUT = NtvApplication.getCurrentApplication().getApplicationConfig().getInterstitialTimeout();
    private InterstitialFinishReceiver interstitialFinishReceiver;

    /**
     * Marks arguments so that a fragment built from them suppresses interstitials. A null bundle
     * is replaced by a new one, and the bundle is returned so callers get the new instance.
     */
    public static Bundle addSkipInterstitialArgument(Bundle bundle) {
        if(bundle==null) {
            bundle = new Bundle();
        }
        bundle.putBoolean(ARGUMENT_SKIP_INTERSTITIAL, true);

        return bundle;
    }

    protected Rubric rubric;

    private boolean resumedFromInterstitial = false;
    private boolean skipInterstitial = false;
    /**
     * Set once a request has been sent. It is protected, so subclasses can read or preset it.
     */
    protected boolean interstitalAlreadyShown = false;
    /**
     * Bridges onResume and onPause, so that resumedFromInterstitial survives exactly one resume
     * before being cleared.
     */
    private boolean resetInterstitialOnNextPause = false;

    protected String getTitle() {
        return (rubric != null) ? rubric.getPageTitle() : null;
    }

    protected ChartbeatInfo getChartbeatInfo() {
        return (rubric != null) ? rubric.getChartbeatInfo() : super.getChartbeatInfo();
    }

    public void disableInterstitial() {
        skipInterstitial = true;
    }

    public void enableInterstitial() {
        // Does not simply clear the suppression: ads-free users stay suppressed.
        skipInterstitial = Billing.isAdsFree();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rubric = Rubric.getFromBundle(getArguments());
        // Any one of three conditions is enough to suppress interstitials: the skip argument, the
        // external-launch flag, or an ads-free purchase.
        if(hasSkipInterstitialArg() || isExternalCall() || Billing.isAdsFree()) {
            disableInterstitial();
        }
    }

    private boolean hasSkipInterstitialArg() {
        return getArguments() != null && getArguments().getBoolean(ARGUMENT_SKIP_INTERSTITIAL, false);
    }

    private boolean isExternalCall() {
        return (getArguments() != null && getArguments().getBoolean("de.syvovio.INTENT_DATA_FLAG_EXTERNAL",false));
    }

    public boolean onBackPressed() {
        return false;
    }

    protected void handleInterstitial(Advertisement interstitial) {
        // A null ad, a request already sent, suppression, or ads-free status each end the call
        // without registering anything.
        if(interstitial == null || interstitalAlreadyShown || skipInterstitial || Billing.isAdsFree()) {
            return;
        }
        // The same random id is given to the finish receiver and to the callback sent with the
        // request, tying the two to this one request.
        Random rand = new Random(System.currentTimeMillis());
        final long interstitialID = rand.nextLong();

        interstitialFinishReceiver = new InterstitialFinishReceiver(this, interstitialID);
        try {
            // The receiver is registered before the request broadcast goes out, so it is already
            // listening when a finish broadcast arrives.
            getActivity().registerReceiver(interstitialFinishReceiver, new IntentFilter("ACTION.de.lineas.ntv.InterstitialFinsish"));
            Log.d(TAG, "handleInterstitial");
            // An explicit broadcast to the ad SDK's switch receiver. The ad unit and keywords are
            // added only when they have content, and keywords are joined with ", ", so ["a","b"]
            // becomes "a, b".
            Intent i = new Intent(getActivity(), InterstitialSwitchReceiver.class);
            i.putExtra("timeout", INTERSTITIAL_TIMEOUT);
            if (StandardUtil.hasContent(interstitial.getUnitCode())) {
                i.putExtra("adUnitId", interstitial.getUnitCode());
                Log.d(TAG, "handleInterstitial: requesting interstitial for adUnit '" + interstitial.getUnitCode() + "'");
            }
            i.putExtra("ems_geo", interstitial.isGeoLocate());
            if (StandardUtil.hasContent(interstitial.getKeywords())) {
                i.putExtra("ems_kw", StringUtils.join(interstitial.getKeywords(), ", "));
            }
            InterstitialCallback callback = new InterstitialCallback(interstitialID);
            // One callback object serves the success, empty and error outcomes alike.
            i.putExtra("ems_onAdSuccess", callback);
            i.putExtra("ems_onAdEmpty", callback);
            i.putExtra("ems_onAdError", callback);

            Log.d(TAG, "requesting interstitial '" + interstitialID + "'");
            getActivity().getApplicationContext().sendBroadcast(i);

            // only the first call does it...
            interstitalAlreadyShown = true;
        } catch(final Exception e) {
            // avoid NPEs (eg. getActivity is null)
            Log.w(TAG, "Can't perform interstitial: " + e);
        }
    }

    @Override
    public void onDestroyView() {
        if(interstitialFinishReceiver != null) {
            // Errors such as an already unregistered receiver or a missing activity are swallowed,
            // so teardown continues.
            try { getActivity().unregisterReceiver(interstitialFinishReceiver); } catch (Exception e) {}
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Only a creation without saved state clears the flag. With saved state the current value
        // is kept, so a restored screen does not request again.
        if(savedInstanceState == null) {
            interstitalAlreadyShown = false;
        }

        super.onViewCreated(view, savedInstanceState);
    }

    protected boolean resumedFromInterstitial() {
        return resumedFromInterstitial;
    }

    @Override
    public final void onInterstitialFinish(boolean success) {
        // A failed or empty interstitial leaves the flag unchanged.
        if (success) {
            resumedFromInterstitial = true;
            Log.d(TAG, ((rubric != null) ? rubric.getName() : "<unknown>") + " resumed from interstitial");
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // tint each menu item's icon
        for(int i=0; i<menu.size(); i++) {
            // Runs after the parent has prepared the menu, so every item present at that point
            // gets tinted.
            android.view.MenuItem item = menu.getItem(i);
            ActionIconTint.applyTint(getActivity(), item);
        }
    }

    @Override
    public void onResume() {
        // Trace: success sets resumedFromInterstitial; this resume arms the reset; the next
        // onPause clears both flags. Subclasses calling resumedFromInterstitial() during this
        // resume still see true.
        if (resumedFromInterstitial) {
            resetInterstitialOnNextPause = true;
            Log.d(TAG, ((rubric != null) ? rubric.getName() : "<unknown>") + " onResume() resetting 'resumed from interstitial' on next pause");
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Checked after the parent's onPause. The flag is cleared only if onResume armed the
        // reset.
        if (resetInterstitialOnNextPause) {
            Log.d(TAG, ((rubric != null) ? rubric.getName() : "<unknown>") + " onPause() resetting 'resumed from interstitial'");
            resumedFromInterstitial = false;
            resetInterstitialOnNextPause = false;
        }
    }

    @Override
    public final void onRefresh() {
        Log.d(TAG, ((rubric != null) ? rubric.getName() : "<unknown>") + " onRefreesh() resetting 'resumed from interstitial'");
        resumedFromInterstitial = false;
        enableInterstitial();
        onRefresh(true);
    }

    /**
     * No-op by default; screens that load data override it.
     */
    public void onRefresh(final boolean forceReload) {

    }

    @Override
    public boolean isRefreshable() {
        // False by default; subclasses that support refresh return true.
        return false;
    }

    public boolean canNavigateUp() {
        return false;
    }
}
