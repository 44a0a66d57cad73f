/*
 * Base fragment for a rubric page that decides whether to request one interstitial ad and tracks
 * whether the user has just come back from it. onCreate reads the rubric and skip flags from the
 * arguments and gets the activity-scoped billing view model. onViewCreated observes billing state,
 * and each change runs onRefresh(false), which recomputes the skip flag and calls the
 * onMaybeForceRefresh hook. Subclasses pass an ad spec to handleInterstitial, which does nothing
 * again until a fresh view is created. Closing the ad sets a flag that stays readable through the
 * next resume and is cleared on the pause after it, or on any refresh.
 */
package de.eldelio.ntv.main;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.eldelio.ntv.appframe.AppComponents;
import de.eldelio.ntv.appframe.ChartbeatTrackingFragment;
import de.eldelio.ntv.appframe.MenuItemHelper;
import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.billing.BillingViewModel;
import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.help.mentor.Feature;
import de.eldelio.ntv.refresh.Refreshable;

import chartbeat.ChartbeatInfo;

import io.ixvalor.androidads.AdaAds;
import io.ixvalor.androidads.adslots.interstitial.InterstitialConfig;

import java.util.Random;

import logging.Logger;
import io.ixvalor.androidads.adslots.interstitial.InterstitialListener;
import app.util2.CommonUtils;
import state.BillingState;

public abstract class RubricFragment extends ChartbeatTrackingFragment implements Refreshable, BackNavigable
{
    private static final String TAG = "r";
    /**
     * Argument key written by addSkipInterstitialArgument and read in onCreate to turn
     * interstitials off for this fragment.
     */
    private static final String ARGUMENT_SKIP_INTERSTITIAL = "BaseFragment.SkipInterstitial";

    private final boolean isIndexPage;
    /**
     * Set only by the interstitial's onAdClosed callback; cleared by onRefresh or by the pause
     * that follows the next resume.
     */
    private boolean resumedFromInterstitial = false;
    private boolean skipInterstitial = false;
    /**
     * Set right after an ad slot is requested and reset in onViewCreated when there is no saved
     * state, so each fresh view requests at most one interstitial.
     */
    protected boolean interstitalAlreadyShown = false;
    /**
     * Two-step clear: onResume arms it when resuming from an interstitial, and onPause then clears
     * both flags, so subclasses can see the flag for the whole resumed period.
     */
    private boolean resetInterstitialOnNextPause = false;

    /**
     * Null until onCreate runs, so enableInterstitial, handleInterstitial and onViewCreated depend
     * on onCreate having run first.
     */
    protected BillingViewModel billingViewModel;

    protected Rubric rubric;

    protected RubricFragment() {
        this(false);
    }

    protected RubricFragment(boolean isIndexPage) {
        this.isIndexPage = isIndexPage;
    }

    private boolean hasSkipInterstitialArgument() {
        // Missing arguments count as false, the same as an absent key.
        return getArguments() != null && getArguments().getBoolean(ARGUMENT_SKIP_INTERSTITIAL, false);
    }

    private boolean hasExternalFlag() {
        return getArguments() != null && getArguments().getBoolean("de.syvovio.INTENT_DATA_FLAG_EXTERNAL", false);
    }

    public static Bundle addSkipInterstitialArgument(Bundle args) {
        // A null bundle is replaced by a new one; otherwise the given bundle is changed in place
        // and returned, so callers can chain it into setArguments.
        if (args == null) {
            args = new Bundle();
        }
        args.putBoolean(ARGUMENT_SKIP_INTERSTITIAL, true);
        return args;
    }

    /**
     * Disables the showing of interstitials
     */
    public void disableInterstitial() {
        this.skipInterstitial = true;
    }

    /**
     * Enables the showing of interstitials based on ads status
     */
    public void enableInterstitial() {
        // Sets the flag from ad-free status alone, so a skip set earlier by disableInterstitial,
        // including the one from the arguments in onCreate, is overwritten here; for an ad-free
        // user interstitials stay off.
        this.skipInterstitial = billingViewModel.isAdFree();
    }

    /**
     * A refresh the user asked for.
     */
    @Override
    public void onRefresh() {
        // A user refresh is treated as a state change.
        onRefresh(true);
    }

    @Override
    public final void onRefresh(boolean stateChanged) {
        // Runs for user refreshes and for every billing state change; subclasses can't override it
        // and must hook in through onMaybeForceRefresh.
        Logger.debug(TAG, (rubric != null ? rubric.getName() : "<unknown>") + " onRefreesh() resetting 'resumed from interstitial'");
        resumedFromInterstitial = false;
        enableInterstitial();
        // The first argument is always true here, so the hook is always told cached data is
        // acceptable.
        onMaybeForceRefresh(true, stateChanged);
    }

    /**
     * Hook called from onRefresh(boolean); does nothing by default.
     */
    protected void onMaybeForceRefresh(boolean dataMayComeFromCache, boolean configHasChanged) {
        // do nothing
    }

    /**
     * The page title of this rubric
     *
     * @return  the page title of the rubric, or null if there is no rubric
     */
    protected String getTitle() {
        return rubric != null ? rubric.getPageTitle() : null;
    }

    /**
     * Handle the interstitial if we have someone
     *
     * @param advertisementSpecification    the spec of the interstitial
     */
    protected void handleInterstitial(Advertisement advertisementSpecification) {
        // All four checks must pass: a spec is given, none was requested in this view's life,
        // skipping is off and the user is not ad-free.
        if (null != advertisementSpecification && !interstitalAlreadyShown && (!skipInterstitial) && !billingViewModel.isAdFree())
        {
            // The id is only used to match the request and failure log lines.
            long requestId = new Random(System.currentTimeMillis()).nextLong();
            Logger.debug(TAG, "handleInterstitial");
            Rubric rubric = getRubric();
            // Since && binds tighter than ||, this fires when the rubric is null, or when a
            // non-start page gets a spec for the "homepage" zone; it only logs and reports, and
            // the request still goes ahead.
            if (rubric == null || !rubric.isStartPage() && "homepage".equals(advertisementSpecification.getZone())) {
                Logger.warn(TAG, "received strange interstitial spec: " + advertisementSpecification);
                FirebaseCrashlytics.getInstance().log(
                        this.getClass().getSimpleName() + ": rubric '" + (rubric != null ? rubric.getName() : "<null>") + "' received strange interstitial spec: " + advertisementSpecification);
                FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("interstitial of details page is associated with homepage"));
            }

            try {
                // configure the interstitial ad slot
                InterstitialConfig interstitialAdSlot = new InterstitialConfig(isIndexPage(), false, InterstitialConfig.getInterstitialOption(requireContext()));

                interstitialAdSlot.setAdUnit(advertisementSpecification.getUnitCode());
                // Keywords are added only when the spec has at least one, so an empty or absent
                // list adds none.
                if (CommonUtils.hasItems(advertisementSpecification.getKeywords()))
                {
                    interstitialAdSlot.addKeywords(advertisementSpecification.getKeywords().toArray(new String[0]));
                }
                Logger.debug(TAG, "requesting interstitial '" + requestId + "'");

                // Every listener callback only logs and delegates to the default listener
                // behaviour, except onAdClosed, which also marks the return from the ad.
                AdaAds.getAdsInterface().createInterstitialAdSlot(requireContext(), interstitialAdSlot, true).addListener(new InterstitialListener() {
                    @Override
                    public void onAdLoaded() {
                        Logger.debug(TAG, (RubricFragment.this.rubric != null ? RubricFragment.this.rubric.getName() : "<unknown>") + ": Interstitial loaded");
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdClosed() {
                        resumedFromInterstitial = true;
                        Logger.debug(TAG, (RubricFragment.this.rubric != null ? RubricFragment.this.rubric.getName() : "<unknown>") + ": Interstitial closed");
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdEmpty() {
                        Logger.debug(TAG, (RubricFragment.this.rubric != null ? RubricFragment.this.rubric.getName() : "<unknown>") + ": Interstitial empty");
                        super.onAdEmpty();
                    }

                    @Override
                    public void onAdFailedToLoad(String message) {
                        Logger.debug(TAG, (RubricFragment.this.rubric != null ? RubricFragment.this.rubric.getName() : "<unknown>") + ": Interstitial failed to load: " + message);
                        super.onAdFailedToLoad(message);
                    }

                    @Override
                    public void onAdOpened() {
                        Logger.debug(TAG, (RubricFragment.this.rubric != null ? RubricFragment.this.rubric.getName() : "<unknown>") + ": Interstitial opened");
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdClicked() {
                        Logger.debug(TAG, (RubricFragment.this.rubric != null ? RubricFragment.this.rubric.getName() : "<unknown>") + ": Interstitial clicked");
                        super.onAdClicked();
                    }
                });
                // Set once the slot is created, not when the ad loads, so an empty or failed ad
                // still blocks further requests; if anything above throws, the flag stays false
                // and a later call can try again.
                interstitalAlreadyShown = true;
            } catch (Exception e) {
                // Any failure while building or requesting the slot is logged and swallowed, so
                // page display goes on without the ad.
                Logger.warn(TAG, "Interstitial " + requestId + " failed: " + e);
            }
        }
    }

    /**
     * True from the close of an interstitial until the pause after the next resume, or until a
     * refresh.
     */
    protected boolean hasResumedFromInterstitial() {
        return resumedFromInterstitial;
    }

    /**
     * Whether this fragment shows an index page.
     *
     * @return  true: this is an index page, false otherwise
     */
    protected boolean isIndexPage()
    {
        return isIndexPage;
    }

    /**
     * Indicate to derived classes that the Fragment can deal with Refresh properly by evaluating any configuration change.
     *
     * @return true: we know how to handle 'refresh' calls
     */
    @Override
    public boolean isRefreshable() {
        // Default is false; subclasses that handle refresh by re-reading configuration override
        // this.
        return false;
    }

    /**
     * The fragment may override this method to indicate that it can (and should) navigate "up" in its internal content.
     *
     * @return      true: we will/can navigate "up"
     */
    public boolean canNavigateUp() {
        return false;
    }

    /**
     * The fragment is asked for action. This allows fragments to handle back pressed in a fragment ;-)
     *
     * @return      true: the action has be done by this fragment. false: the host must act.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // On a restore the flag keeps its current value, so a recreated view doesn't show a second
        // interstitial.
        if (savedInstanceState == null) {
            // new life, new interstitial
            this.interstitalAlreadyShown = false;
        }

        // Tied to the view lifecycle, so observation stops when the view is destroyed; the new
        // state itself is ignored and only triggers a refresh.
        billingViewModel.getBillingState().observe(getViewLifecycleOwner(), this::onBillingStateChanged);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so all fragments of one activity share the same billing state.
        billingViewModel = new ViewModelProvider(requireActivity()).get(BillingViewModel.class);

        // The rubric may be null if the arguments carry none; later code guards against that with
        // "<unknown>" and null checks.
        this.rubric = Rubric.getFromBundle(getArguments());

        // Any one of the skip argument, the external-intent flag or ad-free status disables
        // interstitials at creation.
        if (hasSkipInterstitialArgument() || hasExternalFlag() || billingViewModel.isAdFree()) {
            disableInterstitial();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Every menu item is passed to the helper each time the menu is prepared.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            MenuItemHelper.prepareMenuItem(getActivity(), item);
        }
    }

    @Override
    public void onResume() {
        if (resumedFromInterstitial) {
            resetInterstitialOnNextPause = true;
            Logger.debug(TAG, (rubric != null ? rubric.getName() : "<unknown>") + " onResume() resetting 'resumed from interstitial' on next pause");
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // The flags are cleared after the superclass pause, completing the two-step reset armed in
        // onResume.
        super.onPause();
        if (resetInterstitialOnNextPause) {
            Logger.debug(TAG, (rubric != null ? rubric.getName() : "<unknown>") + " onPause() resetting 'resumed from interstitial'");
            resumedFromInterstitial = false;
            resetInterstitialOnNextPause = false;
        }
    }

    /**
     * Returns the current rubric of this fragment instance
     *
     * @return the rubric
     */
    public Rubric getRubric() {
        return rubric;
    }

    protected void recordUsage(Feature feature)
    {
        // The application object is cast to NtvHandsetApplication before the feature usage is
        // recorded with its mentor.
        withNtvHandsetApplication(app -> recordFeatureUsage(feature, (NtvHandsetApplication) app));
    }

    private void onBillingStateChanged(final BillingState billingState)
    {
        onRefresh(false);
    }

    @Override
    protected ChartbeatInfo getChartbeatInfo() {
        //noinspection ConstantConditions
        return rubric != null ? rubric.getChartbeatInfo() : super.getChartbeatInfo();
    }

    /**
     * @return  the application
     */
    @Override
    protected NtvHandsetApplication getNtvHandsetApplication()
    {
        // Looks the application up through the fragment itself, unlike
        // requireNtvHandsetApplication below.
        return AppComponents.getNtvHandsetApplication(this);
    }

    protected NtvHandsetApplication requireNtvHandsetApplication()
    {
        // requireContext throws IllegalStateException when the fragment is not attached, so call
        // this only while attached.
        return AppComponents.requireNtvHandsetApplication(requireContext());
    }

    private static void recordFeatureUsage(Feature feature, NtvHandsetApplication ntvHandsetApplication)
    {
        //noinspection ConstantConditions
        ntvHandsetApplication.getMentor().recordUsage(feature);
    }
}
