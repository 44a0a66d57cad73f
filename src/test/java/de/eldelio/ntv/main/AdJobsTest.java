/*
 * Runs the ad screens under Robolectric against the local content server. The tests cover the
 * ad-free offer popup, interstitial requests from a feed and from a sport rubric, and an
 * interstitial handed to a fragment that is not on screen. The consent message is reset around
 * each test so no test sees another's consent answer. The popup's don't-show choice is checked
 * across two starts of the main activity.
 */
package de.eldelio.ntv.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.ConsentManager;
import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.main.staticcontent.PurFragment;
import de.eldelio.ntv.tablet.MainActivity;

/**
 * Job 66: the ad-free offer popup and the interstitials, on the content server's data (the
 * Panorama feed and the tennis ticker's rubric each name an interstitial). The ad SDKs' stand-ins
 * load no ad.
 */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {

    @BeforeClass
    public static void startContentServer() {
        AppRun.startContentServer();
    }

    @Before
    @After
    public void newProcess() throws Exception {
        // This runs both before and after each test, which also keeps consent state from leaking
        // into other test classes in the same JVM.
        AppRun.resetConsentMessage();
    }

    @Test
    public void thePopupOpensTheOfferAndInterstitialsAreAskedFor() {
        MainActivity main = Screens.start();
        View content = main.findViewById(android.R.id.content);
        // The popup's offer button closes it and puts the offer screen under the "rubric" tag.
        AppRun.button(content, "30 Tage gratis testen").performClick();
        Screens.idle(200);
        assertNull("the popup is gone", AppRun.withText(content, "Werbefrei lesen"));
        assertEquals(PurFragment.class, main.getSupportFragmentManager().findFragmentByTag("rubric").getClass());

        FeedFragment feed = (FeedFragment) Screens.show(main, "panorama");
        // The flag is set once the feed has requested its interstitial, even though no ad loads.
        // The unit code comes from the panorama feed's data.
        assertTrue("the feed's interstitial is asked for", AppRun.waitFor(() -> feed.interstitalAlreadyShown));
        assertEquals("/app/panorama/interstitial", feed.interstitial.getUnitCode());

        // The consent mappings must be loaded before "Zustimmen" is clicked. Opening the tennis
        // rubric then requests its interstitial, and the test waits for the finish broadcast.
        // Because true is the default of getBooleanExtra, a missing extra also fails the check.
        AppRun.waitFor(() -> ConsentManager.INSTANCE.getConsentMappings() != null);
        AppRun.withText(content, "Zustimmen").performClick();
        main.exhibit(AppFrameAccess.from(main).getRubricProvider().getSportRubric("tennis"), null);
        Intent[] finished = new Intent[1];
        AppRun.waitFor(() -> (finished[0] = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "ACTION.de.lineas.ntv.InterstitialFinsish".equals(i.getAction())).findFirst().orElse(null)) != null);
        assertFalse("no ad was shown", finished[0].getBooleanExtra("interstitialSuccess", true));
    }

    /** An interstitial that arrives while its screen is off the activity is skipped, no crash. */
    @Test
    public void aLateInterstitialOffTheScreenIsSkipped() {
        Screens.start();
        // The fragment is created but never added to the started activity, so handleInterstitial
        // must return without showing the ad and leave the flag false.
        BoxingFragment detached = new BoxingFragment();
        Advertisement interstitial = new Advertisement();
        interstitial.setUnitCode("/app/boxen/interstitial");
        detached.handleInterstitial(interstitial);
        assertFalse(detached.interstitalAlreadyShown);
    }

    /** Asked not to show again, the popup stays away from the next starts. */
    @Test
    public void thePopupAskedNotToShowAgainStaysAway() {
        MainActivity main = Screens.start();
        AppRun.withText(main.findViewById(android.R.id.content), "Nicht mehr anzeigen").performClick();
        assertNull(AppRun.withText(main.findViewById(android.R.id.content), "Werbefrei lesen"));
        // The second start builds a new activity, so the don't-show choice must be kept outside
        // the first one.
        MainActivity next = Screens.start();
        assertNull(AppRun.withText(next.findViewById(android.R.id.content), "Werbefrei lesen"));
    }
}
