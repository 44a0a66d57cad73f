/*
 * Opens the start page settings rubric, scrolls to the sports ticker rows and checks their texts.
 * It then unchecks the soccer ticker and expects the all-sports box to be unchecked too. Finally
 * it shows the sport rubric and expects the feed article to be there without the "1:0" text, which
 * the test takes as the soccer ticker being hidden.
 */
package de.eldelio.ntv.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.preference.CheckBoxPreference;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import contentserver.ContentServer;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.main.preferences.StartpagePreferenceFragment;
import de.eldelio.ntv.tablet.MainActivity;

/**
 * Job 42: the start page settings list the configured sports tickers; one switched off is no
 * longer shown in the feeds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartpageSettingsJobsTest {

    @BeforeClass
    public static void startContentServer() throws Exception {
        ContentServer.start();
    }

    @Test
    public void switchedOffSportsTickerIsHidden() {
        MainActivity main = Screens.start();
        main.exhibit(AppFrameAccess.from(main).getRubricProvider().getRubric(MenuItemType.STARTPAGE_SETTINGS, null), null);
        Screens.idle(200);
        Fragment shown = main.getSupportFragmentManager().findFragmentByTag("rubric");
        // The settings rubric must be shown by StartpagePreferenceFragment, and the casts below
        // rely on that.
        assertTrue(shown instanceof StartpagePreferenceFragment);
        // the sports tickers are the list's last rows
        RecyclerView list = ((StartpagePreferenceFragment) shown).getListView();
        // A RecyclerView binds only the rows near its visible range, so the last rows must be
        // scrolled into view before their texts can be read.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        List<String> texts = Screens.waitForTexts(main, t -> t.contains("Fußball-Ticker"));
        assertTrue(texts.toString(), texts.containsAll(List.of("Alle Sportticker", "Fußball-Ticker", "Ticker eingeblendet")));

        CheckBoxPreference football = ((StartpagePreferenceFragment) shown).findPreference("enableSportsTicker_soccer");
        // A click toggles the box, so this switches the soccer ticker off only if it starts
        // checked.
        football.performClick();
        Screens.idle(200);
        // With one ticker off, the enableAllSports box no longer counts as checked.
        assertFalse(((CheckBoxPreference) ((StartpagePreferenceFragment) shown).findPreference("enableAllSports")).isChecked());

        // The change is checked where the feed shows, in the sport rubric.
        Screens.show(main, "sport");
        texts = Screens.waitForTexts(main, t -> t.contains("Spitzenspiel endet unentschieden"));
        assertTrue(texts.toString(), texts.contains("Spitzenspiel endet unentschieden"));
        assertFalse(texts.toString(), texts.contains("1:0"));
    }
}
