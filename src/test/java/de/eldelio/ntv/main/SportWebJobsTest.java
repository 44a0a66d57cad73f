/*
 * Checks that sport tickers backed by web pages open in an AdvertisableWebFragment with the
 * expected page URL. Robolectric keeps statics across tests, so a @Before step clears the consent
 * singleton's showing flag before each test. The first two tests accept the consent message by
 * tapping its "Zustimmen" text. They then reach the ticker through the tennis sport rubric or
 * through a deep link delivered with onNewIntent. The third test invokes a click target built by
 * hand. webViewIn and textIn search the view tree depth-first, and the web view's shadow reports
 * the last loaded URL.
 */
package de.eldelio.ntv.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import contentserver.ContentServer;
import de.eldelio.ntv.AdvertisableWebFragment;
import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.ClickTargets;
import de.eldelio.ntv.appframe.ConsentManager;
import de.eldelio.ntv.data.content.ExternalContent;
import de.eldelio.ntv.data.content.MatchBasedSportsTicker;
import de.eldelio.ntv.tablet.MainActivity;
import de.syvovio.consent.SourcePoint;

/**
 * Job 39: a sport whose ticker lives on an external web page opens that page in the app.
 */
@RunWith(RobolectricTestRunner.class)
public class SportWebJobsTest {

    @BeforeClass
    public static void startContentServer() throws Exception {
        // The web pages the tickers load are served by this server on port 8765.
        ContentServer.start();
    }

    /**
     * A device starts a new process, Robolectric keeps the statics of earlier tests in this JVM:
     * a consent message that an earlier test left showing would hold this start's message back.
     */
    @Before
    public void newProcess() throws Exception {
        // Reads a private field by reflection, so setAccessible is needed. If the field is
        // renamed, getDeclaredField throws and every test fails here.
        Field showing = SourcePoint.class.getDeclaredField("isShowingMessage");
        showing.setAccessible(true);
        showing.setBoolean(SourcePoint.getInstance(), false);
    }

    /**
     * Returns the view itself when it is a WebView. Otherwise it searches the children in order,
     * returns the first WebView found at any depth, or null if there is none.
     */
    private static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The match is exact, not a substring match. contentEquals compares against any CharSequence,
     * so styled text matches as well.
     */
    private static View textIn(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = textIn(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void tennisTickerOpensItsWebPage() {
        MainActivity main = Screens.start();
        // the page loads once the user has agreed in the consent message
        AppRun.waitFor(() -> ConsentManager.INSTANCE.getConsentMappings() != null);
        // If no "Zustimmen" text is showing, textIn returns null and the click throws, which fails
        // the test.
        textIn(main.findViewById(android.R.id.content), "Zustimmen").performClick();
        Screens.idle(200);
        // Shows the tennis sport rubric directly, then idles so the fragment can be attached under
        // the "rubric" tag.
        main.exhibit(AppFrameAccess.from(main).getRubricProvider().getSportRubric("tennis"), null);
        Screens.idle(200);
        Fragment shown = main.getSupportFragmentManager().findFragmentByTag("rubric");
        // Waits until the fragment has a view and its WebView has loaded some URL, and only then
        // compares the class and the URL.
        AppRun.waitFor(() -> shown.getView() != null && shadowOf(webViewIn(shown.getView())).getLastLoadedUrl() != null);
        assertEquals(AdvertisableWebFragment.class, shown.getClass());
        assertEquals("http://localhost:8765/web/tennis.html", shadowOf(webViewIn(shown.getView())).getLastLoadedUrl());
    }

    /** The Fußball-Ticker rubric, opened by its link from the start page's feed, shows its live ticker page under its title. */
    @Test
    public void soccerTickerShowsItsWebPage() throws Exception {
        // Resets the consent message state through AppRun as well, before the activity starts.
        AppRun.resetConsentMessage();
        MainActivity main = Screens.start();
        AppRun.waitFor(() -> ConsentManager.INSTANCE.getConsentMappings() != null);
        textIn(main.findViewById(android.R.id.content), "Zustimmen").performClick();
        // callActivityOnNewIntent hands the deep link to the running activity, as a link opened
        // while the app is in front would be.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, AppRun.open(main, "ntv://soccerticker"));
        // First waits for the web fragment to replace whatever was shown under the "rubric" tag.
        AppRun.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("rubric") instanceof AdvertisableWebFragment);
        Fragment shown = main.getSupportFragmentManager().findFragmentByTag("rubric");
        AppRun.waitFor(() -> shown.getView() != null && shadowOf(webViewIn(shown.getView())).getLastLoadedUrl() != null);
        assertEquals(AdvertisableWebFragment.class, shown.getClass());
        // Both the activity title and the toolbar title must carry the rubric's name.
        assertEquals("Fußball-Ticker", main.getTitle().toString());
        assertEquals("Fußball-Ticker", AppRun.find(main.getWindow().getDecorView(), Toolbar.class).getTitle().toString());
        assertEquals("http://localhost:8765/web/fussball.html", shadowOf(webViewIn(shown.getView())).getLastLoadedUrl());
    }

    /** A tap on a feed's tennis ticker opens the Tennis-Ticker rubric, and no second screen besides. */
    @Test
    public void tickerTapOpensOnlyItsRubric() {
        MainActivity main = Screens.start();
        MatchBasedSportsTicker tennis = new MatchBasedSportsTicker();
        tennis.setSport("tennis");
        ExternalContent ticker = new ExternalContent();
        ticker.setContent(tennis);
        ticker.setLinkUrl("http://localhost:8765/web/tennis.html");
        // Earlier recorded starts are cleared, so that the null check below sees only what the tap
        // starts.
        shadowOf(main).clearNextStartedActivities();
        // The ticker carries only its sport and link, and the third argument is null.
        ClickTargets.invokeClickTarget(main, ticker, null);
        Screens.idle(200);
        assertEquals("Tennis-Ticker", main.getTitle().toString());
        // null means the tap started no activity, so the rubric opened inside the main screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
