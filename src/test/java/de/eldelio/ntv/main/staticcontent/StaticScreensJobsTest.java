/*
 * Walks the settings and info hub and the screens it opens: legal, about and help pages, the
 * release notes banner, the rate-app link and the feature hint overlay. showOnMain delivers an
 * intent to the running main activity and returns the fragment tagged "rubric", where these
 * screens appear. webPage waits for a WebView's loaded HTML and returns it. Intents are taken from
 * Robolectric's record of started activities rather than launched, and the activities they target
 * are built from them where needed.
 */
package de.eldelio.ntv.main.staticcontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.tablet.MainActivity;
import de.syvovio.appframe.MenuActivity;

/**
 * The settings and info hub and the static screens it leads to, from the app's start on the
 * content server's data.
 */
@RunWith(RobolectricTestRunner.class)
public class StaticScreensJobsTest {

    @BeforeClass
    public static void startContentServer() {
        AppRun.startContentServer();
    }

    /**
     * The intent reaches the existing main activity through onNewIntent via the instrumentation.
     * The idle lets the fragment transaction commit before the lookup by tag.
     */
    private static Fragment showOnMain(MainActivity main, Intent intent) {
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, intent);
        AppRun.idle();
        return main.getSupportFragmentManager().findFragmentByTag("rubric");
    }

    /**
     * Page content arrives after the view is created, so the helper waits for a
     * loadDataWithBaseURL call. The wait's result is not checked, so a page that never loads fails
     * on the next line when its record is still null.
     */
    private static String webPage(Fragment fragment, int id) {
        WebView web = fragment.requireView().findViewById(id);
        AppRun.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** Job 43: the menu's settings icon opens the info hub; its rows open their screens. */
    @Test
    public void settingsIconOpensTheInfoHubWhoseRowsOpenTheirScreens() {
        MainActivity main = AppRun.startMain();
        // The bottom navigation's "more" item starts the menu activity. Clicking that menu's
        // settings item starts an intent, which is handed back to main.
        main.findViewById(R.id.bottom_navigation).findViewById(R.id.more).performClick();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(menu).clickMenuItem(R.id.settings);
        Fragment hub = showOnMain(main, shadowOf(menu).getNextStartedActivity());

        assertTrue(String.valueOf(hub), hub instanceof AppInfoFragment);
        List<String> texts = AppRun.textsOf(hub.requireView());
        assertTrue(texts.toString(), texts.containsAll(List.of("KONTO & ABO", "Einloggen", "ALLGEMEIN")));

        ListView list = hub.requireView().findViewById(R.id.infoList);
        List<String> rows = new ArrayList<>();
        // Holds the adapter position of the Impressum entry, or -1 if it is absent. Positions
        // include header items because performItemClick takes adapter positions.
        int impressum = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof AppInfoFragment.MenuEntry) {
                rows.add(((AppInfoFragment.MenuEntry) row).getLabel());
                impressum = "Impressum".equals(((AppInfoFragment.MenuEntry) row).getLabel()) ? i : impressum;
            }
        }
        assertTrue(rows.toString(), rows.containsAll(List.of("Startseite anpassen", "Benachrichtigungen", "Schriftgröße",
                "Nachtmodus", "App bewerten", "Feedback", "Impressum", "Datenschutz", "Open-Source-Bibliotheken", "Über diese App")));
        list.performItemClick(null, impressum, 0);
        AppRun.idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentByTag("rubric");
        assertTrue(String.valueOf(shown), shown instanceof ImpressumFragment);
    }

    /** Job 69: the legal pages show the server's documents. */
    @Test
    public void legalPagesShowTheServersDocuments() {
        MainActivity main = AppRun.startMain();
        assertTrue(webPage(AppRun.show(main, MenuItemType.IMPRESSUM), R.id.legal_content).contains("Musterstraße 1"));
        assertTrue(webPage(AppRun.show(main, MenuItemType.PRIVACY_POLICY), R.id.legal_content).contains("<p>Datenschutzerklärung: "));
        assertTrue(webPage(AppRun.show(main, MenuItemType.TERMS_OF_USE), R.id.legal_content).contains("<p>Nutzungsbedingungen: "));
    }

    /** Job 69: a legal page never downloaded, whose address the server answers 404, shows the bundled copy. */
    @Test
    public void legalPageWithoutADownloadShowsTheBundledCopy() {
        MainActivity main = AppRun.startMain();
        Map<String, String> properties = AppFrameAccess.from(main).getApplicationConfig().getConfig().getProperties();
        // put returns the served address, and the finally block restores it so later tests still
        // get the server's document. The replacement address is answered with 404.
        String served = properties.put("legal.terms.url", "http://localhost:8765/articles/fehlt.xml");
        try {
            String page = webPage(AppRun.show(main, MenuItemType.TERMS_OF_USE), R.id.legal_content);
            // With no earlier download and a 404 answer, the page must show the copy that ships
            // with the app.
            assertTrue(page, page.contains("<p>Nutzungsbedingungen in der mit der App gelieferten Fassung."));
        } finally {
            properties.put("legal.terms.url", served);
        }
    }

    /** Job 70: the about page names the app's version; the help pages show their hints. */
    @Test
    public void aboutPageShowsTheVersionAndHelpPagesTheirHints() {
        MainActivity main = AppRun.startMain();
        String about = webPage(AppRun.show(main, MenuItemType.ABOUT), R.id.about_text);
        // The about page must contain the version name reported by the app frame, inside its own
        // paragraph.
        assertTrue(about, about.contains("<p>Version " + AppFrameAccess.from(main).getVersionName() + "</p>"));

        // AppRun.open resolves a help link to an intent, which is then delivered to main so it
        // shows the matching help fragment.
        Fragment help = showOnMain(main, AppRun.open(main, "ntv://pushhelp"));
        assertTrue(String.valueOf(help), help instanceof PushHelpFragment);
        List<String> texts = AppRun.textsOf(help.requireView());
        assertTrue(texts.toString(), texts.contains("Push-Meldungen schalten Sie in den Einstellungen ein und aus."));
        Fragment d2g = showOnMain(main, AppRun.open(main, "ntv://d2gohelp"));
        assertTrue(AppRun.textsOf(d2g.requireView()).get(0).startsWith("Mit „Download to go“ laden Sie Artikel"));
    }

    /** Job 71: the start page's banner tells of this version's news and opens the about page. */
    @Test
    public void releaseNotesBannerOpensTheAboutPage() {
        MainActivity main = AppRun.startMain();
        View banner = main.findViewById(R.id.infoSlot);
        // The banner's only text must be the release notes string.
        assertEquals(List.of(main.getString(R.string.release_notes_banner)), AppRun.textsOf(banner));

        banner.performClick();
        AppRun.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("rubric") instanceof AboutFragment);
    }

    /** Job 72: the rate-app link opens the app's store page. */
    @Test
    public void rateAppLinkOpensTheStorePage() {
        MainActivity main = AppRun.startMain();
        Intent store = AppRun.open(main, "ntv://rateapp");
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // no store app on this device: the store's web page
        assertTrue(store.getDataString(), store.getDataString().endsWith("/details?id=" + main.getPackageName()));
    }

    /**
     * Job 11: after the first starts, the feed offers a hint at a feature not yet used; accepting
     * it opens the feature.
     */
    @Test
    public void hintOverlayOpensTheFeatureItPointsAt() {
        // hints were last switched off (a rejected hint) in an older version
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext()).edit()
                .putString("featureMentorEnabled", "0.9").commit();
        // Main is started four times so the start count passes the first starts; only the last
        // instance is kept for the hint check.
        MainActivity main = null;
        for (int start = 0; start < 4; start++) {
            main = AppRun.startMain();
        }
        Intent overlay = null;
        // showIfNeeded need not start the overlay on a given call, so it is repeated up to 400
        // times. Each try takes the next recorded start and keeps it only if it targets the
        // overlay; any other start is dropped.
        for (int i = 0; i < 400 && overlay == null; i++) {
            TutorialOverlayActivity.showIfNeeded(main);
            Intent started = shadowOf(main).getNextStartedActivity();
            if (started != null && TutorialOverlayActivity.class.getName().equals(started.getComponent().getClassName())) {
                overlay = started;
            }
        }
        assertNotNull(overlay);
        // The overlay is built from the recorded intent. Its accept button must start main with a
        // rubric in the extras and finish the overlay.
        TutorialOverlayActivity hint = Robolectric.buildActivity(TutorialOverlayActivity.class, overlay).setup().get();
        assertTrue(AppRun.textsOf(hint.getWindow().getDecorView()).containsAll(List.of("Nein, danke", "Ausprobieren")));
        hint.findViewById(R.id.tutorial_accept).performClick();

        // The feature's start is read from the application's record of started activities, not
        // from main's.
        Intent feature = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), feature.getComponent().getClassName());
        assertNotNull(Rubric.getFromBundle(feature.getExtras()));
        assertTrue(hint.isFinishing());
    }
}
