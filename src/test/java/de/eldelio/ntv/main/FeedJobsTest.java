package de.eldelio.ntv.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import contentserver.ContentServer;
import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.AdvertisableWebFragment;
import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.TabbedRubricsFragment;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.tablet.MainActivity;

/**
 * The feed screens from the app's start, on the content server's data.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

    @BeforeClass
    public static void startContentServer() throws Exception {
        ContentServer.start();
    }

    /** Job 5: a rubric's feed shows its teasers. */
    @Test
    public void rubricFeedShowsItsTeasers() {
        MainActivity main = Screens.start();
        Fragment shown = Screens.show(main, "sport");
        List<String> texts = Screens.waitForTexts(main, t -> t.contains("Spitzenspiel endet unentschieden"));
        assertTrue(shown instanceof FeedFragment2);
        assertTrue(texts.toString(), texts.contains("Spitzenspiel endet unentschieden"));
        // the follow-us row shows its links, each named
        RecyclerView list = shown.requireView().findViewById(R.id.articleList);
        View facebook = null;
        for (int i = 0; facebook == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Screens.idle(50);
            facebook = list.findViewById(R.id.facebook);
        }
        assertTrue(facebook.getHeight() > 0 && facebook.isShown() && "Facebook".contentEquals(((TextView) facebook).getText()));
        // the audio rubric leads with its button to the audio downloads
        Screens.show(main, "audionews");
        assertTrue(Screens.waitForTexts(main, t -> t.contains("Meine Audio-Downloads")).contains("Meine Audio-Downloads"));
    }

    /** Job 6: a rubric with sub-rubrics shows them as tabs, the first one's feed opened; a swipe keeps the tabs, the title names the tab. */
    @Test
    public void subRubricsAreTabs() {
        MainActivity main = Screens.start();
        Fragment shown = Screens.show(main, "nachrichten");
        List<String> texts = Screens.waitForTexts(main, t -> t.contains("Bundestag beschließt den Haushalt"));
        assertTrue(shown instanceof TabbedRubricsFragment);
        assertTrue(texts.toString(), texts.containsAll(List.of("Politik", "Wirtschaft", "Panorama")));
        assertTrue(texts.toString(), texts.contains("Bundestag beschließt den Haushalt"));

        ViewPager pager = AppRun.find(shown.requireView(), ViewPager.class);
        pager.beginFakeDrag();
        pager.fakeDragBy(-0.7f * pager.getWidth());
        pager.endFakeDrag();
        texts = Screens.waitForTexts(main, t -> t.contains("DAX schließt mit Gewinnen"));
        assertEquals(1, pager.getCurrentItem());
        assertSame(shown, main.getSupportFragmentManager().findFragmentByTag("rubric"));
        assertTrue(texts.toString(), texts.containsAll(List.of("Politik", "Wirtschaft", "Panorama", "DAX schließt mit Gewinnen")));
        assertEquals("Wirtschaft", main.getSupportActionBar().getTitle().toString());
    }

    /** Job 21: the video library shows one page per section of the media feed. */
    @Test
    public void videoLibraryShowsTheVideos() {
        MainActivity main = Screens.start();
        Fragment shown = Screens.show(main, "videos");
        List<String> texts = Screens.waitForTexts(main, t -> t.contains("Börse am Abend"));
        assertTrue(shown instanceof MediathekFragment);
        assertTrue(texts.toString(), texts.contains("Börse am Abend"));
    }

    /**
     * Job 38: each sport ticker of the sport feed shows in its own row, one after another:
     * football, tennis, Formula 1, boxing; a tap on the race, a game (live or finished) or the
     * fight opens its ticker.
     */
    @Test
    public void sportTickersShowTheirMatches() {
        MainActivity main = Screens.start();
        RecyclerView list = sportFeed(main);
        List<String> texts = Screens.waitForTexts(main, t -> t.contains("1:0"));
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Screens.idle(50);
            texts.addAll(Screens.textsOf(list));
            // each row is as tall as what it shows, so no blank space hides the rows below
            for (int r = 0; r < list.getChildCount(); r++) {
                View row = list.getChildAt(r);
                int height = row.getHeight();
                row.measure(View.MeasureSpec.makeMeasureSpec(row.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
                assertEquals(Screens.textsOf(row).toString(), row.getMeasuredHeight(), height);
            }
        }
        assertTrue(texts.toString(), texts.containsAll(List.of("1:0", "TENNIS", "Jan Berger", "Luca Romano",
                "Großer Preis von Monaco", "Max Keller", "+3,2 s", "BOXEN", "Ali Demir")));

        Fragment race = Screens.tap(main, list, "Großer Preis von Monaco");
        assertEquals(AdvertisableWebFragment.class, race.getClass());
        assertEquals("Formel-1-Ticker", main.getTitle().toString());
        assertEquals("http://localhost:8765/web/formel1.html", Rubric.getFromBundle(race.getArguments()).getDefaultFeed().getUrl());

        Fragment game = Screens.tap(main, sportFeed(main), "Eintracht Westfeld");
        texts = Screens.waitForTexts(main, t -> t.contains("Tor! 1:0 für Eintracht Westfeld"));
        assertTrue(String.valueOf(game), game instanceof FeedFragment2);
        assertTrue(texts.toString(), texts.containsAll(List.of("52. Minute", "Tor! 1:0 für Eintracht Westfeld")));
        Screens.tap(main, sportFeed(main), "FC Nordstadt");
        texts = Screens.waitForTexts(main, t -> t.contains("Tor! 2:2 für SV Südhafen"));
        assertTrue(texts.toString(), texts.containsAll(List.of("90.+2 Minute", "Tor! 2:2 für SV Südhafen")));

        Fragment fight = Screens.tap(main, sportFeed(main), "Ali Demir");
        texts = Screens.waitForTexts(main, t -> t.contains("Erster Wirkungstreffer für den Titelverteidiger."));
        assertEquals(BoxingFragment.class, fight.getClass());
        assertTrue(texts.toString(), texts.contains("Runde 2"));
    }

    private static RecyclerView sportFeed(MainActivity main) {
        RecyclerView list = Screens.show(main, "sport").requireView().findViewById(R.id.articleList);
        Screens.waitForTexts(main, t -> t.contains("1:0"));
        return list;
    }

    /** Job 41: the TV programme shows the day's programme under the day's tab. */
    @Test
    public void tvScheduleShowsTheProgramme() {
        MainActivity main = Screens.start();
        Fragment shown = Screens.show(main, "tv");
        List<String> texts = Screens.waitForTexts(main, t -> t.contains("Mittagsmagazin"));
        assertEquals(TVScheduleFragment.class, shown.getClass());
        assertTrue(texts.toString(), texts.contains("Mittagsmagazin"));
        // the day shown is named on its tab; each programme's time stands above its title
        ViewPager days = AppRun.find(shown.requireView(), ViewPager.class);
        assertTrue(AppRun.withText(days, days.getAdapter().getPageTitle(days.getCurrentItem()).toString()) != null);
        texts = Screens.textsOf(shown.requireView());
        assertEquals(texts.indexOf("12:00") + 1, texts.indexOf("Mittagsmagazin"));
    }
}
