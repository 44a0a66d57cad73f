/*
 * Checks the stock screens against the content server's instrument data. The screens covered are
 * the market overview and an index's member list, the instrument screen opened by deep link, an
 * unknown instrument, the toolbar search with no hits and with a failing network, and the start
 * page's index strip. Screens are reached with Screens.show, with a new MainActivity built from an
 * AppRun.open intent, or through the toolbar search. Texts are read with Screens.waitForTexts and
 * textsOf. Several checks compare ordered runs of texts, so the layout order of the labels and
 * figures matters.
 */
package de.eldelio.ntv.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import contentserver.ContentServer;
import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.main.stock.StockInstrumentFragment;
import de.eldelio.ntv.main.stock.StockListFragment;
import de.eldelio.ntv.tablet.MainActivity;

/**
 * The stock screens from the app's start, on the content server's instruments.
 */
@RunWith(RobolectricTestRunner.class)
public class StockJobsTest {

    @BeforeClass
    public static void startContentServer() throws Exception {
        // The market, instrument and search data the tests expect come from this server.
        ContentServer.start();
    }

    /** Job 33: the stock rubric shows the market overview, indices first. */
    @Test
    public void stockRubricShowsTheMarkets() {
        MainActivity main = Screens.start();
        Fragment shown = Screens.show(main, "boerse");
        // Polls until the shares heading "AKTIEN" shows, then checks the whole set of index names
        // and figures.
        List<String> texts = Screens.waitForTexts(main, t -> t.contains("AKTIEN"));
        assertEquals(StockListFragment.class, shown.getClass());
        // containsAll ignores order. The figures use German separators, as in "18.250,40" and
        // "0,66%".
        assertTrue(texts.toString(), texts.containsAll(List.of("INDIZES", "DAX", "18.250,40", "0,66%", "MDAX", "-0,17%", "TecDAX", "0,63%", "AKTIEN")));
        View list = main.findViewById(android.R.id.list);
        // The parent of the "MDAX" text is taken as its row, and that row must be exactly as wide
        // as the list.
        assertEquals("a row spans the list", list.getWidth(), ((View) AppRun.withText(list, "MDAX").getParent()).getWidth());
        // a tap on an index lists its members
        ((ListView) list).performItemClick(null, 3, 3);
        texts = Screens.waitForTexts(main, t -> t.contains("Muster AG"));
        // indexOfSubList returning 0 means the shown texts start with "TecDAX" followed by
        // "3.412,80", so the index heads its member list.
        assertTrue(texts.toString(), Collections.indexOfSubList(texts, List.of("TecDAX", "3.412,80")) == 0 && texts.contains("Muster AG"));
    }

    /** Job 33: a link to an instrument shows its name, the exchange and time span pickers, its chart and its figures, one below the other. */
    @Test
    public void instrumentShowsItsFigures() {
        MainActivity main = Screens.start();
        // main is used only to build the intent; the instrument screen is a second MainActivity
        // built from the deep link.
        MainActivity shown = Robolectric.buildActivity(MainActivity.class, AppRun.open(main, "ntv://stockticker?instrumentId=846900")).setup().get();
        View page = shown.findViewById(R.id.leftPane);
        List<String> texts = Screens.waitForTexts(shown, t -> t.contains("Xetra") && t.contains("Dividendenrendite"));
        // The first two texts in the left pane must be the name and the WKN and ISIN line, in that
        // order.
        assertEquals(List.of("DAX", "WKN: 846900 - ISIN:DE0008469008"), Screens.textsOf(page).subList(0, 2));
        // These seven texts must appear consecutively. The current price is shown as "18250,40"
        // without a thousands separator, while the opening price "18.190,25" has one.
        assertTrue(texts.toString(), Collections.indexOfSubList(texts, List.of("Xetra", "1 Tag", "18250,40", "120,30", "0,66%", "Eröffnung", "18.190,25")) >= 0);
        assertTrue(AppRun.stacked(page.findViewById(R.id.nameInstrument), page.findViewById(R.id.timeChoose), page.findViewById(R.id.chart), page.findViewById(R.id.table)));
    }

    /** Job 33: a link to an instrument the stock server doesn't know opens the instrument screen without values. */
    @Test
    public void unknownInstrumentShowsNoValues() {
        MainActivity main = Screens.start();
        Intent link = AppRun.open(main, "ntv://stockticker?instrumentId=999999");
        MainActivity shown = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        // A fixed one-second idle is used because nothing is expected to appear that could be
        // waited for.
        Screens.idle(1000);
        assertEquals(StockInstrumentFragment.class, shown.getSupportFragmentManager().findFragmentByTag("rubric").getClass());
        // An empty list means the left pane shows no text at all.
        assertEquals(List.of(), Screens.textsOf(shown.findViewById(R.id.leftPane)));
    }

    /** Job 33: a stock search without hits says so, and the search field takes a new query. */
    @Test
    public void stockSearchSaysWhenNothingIsFound() {
        MainActivity main = Screens.start();
        Screens.show(main, "boerse");
        Screens.waitForTexts(main, t -> t.contains("AKTIEN"));
        MenuItem search = AppRun.find(main.getWindow().getDecorView(), Toolbar.class).getMenu().findItem(R.id.menu_search_stock);
        // The action view is expanded first so the SearchView exists, and setQuery with true also
        // submits the query.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("Unbekannt", true);
        View page = main.findViewById(R.id.leftPane);
        // The predicate ignores the texts list and looks for the message in the left pane itself.
        List<String> texts = Screens.waitForTexts(main, t -> AppRun.withText(page, "Keine Ergebnisse") != null);
        assertTrue(texts.toString(), Screens.textsOf(page).containsAll(List.of("Unbekannt", "Keine Ergebnisse")));

        EditText input = page.findViewById(R.id.searchInput);
        // The field must accept typed text, as a keyboard would require.
        assertTrue(input.onCheckIsTextEditor());
        input.setText("Muster");
        // Sends the keyboard's search action, which runs the new query from the field.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        texts = Screens.waitForTexts(main, t -> t.contains("Muster AG"));
        assertTrue(texts.toString(), Screens.textsOf(page).contains("Muster AG"));
        assertFalse(texts.toString(), Screens.textsOf(page).contains("Keine Ergebnisse"));
    }

    /** Job 33: a stock search that fails for want of network after one with hits says it found nothing. */
    @Test
    public void failedStockSearchSaysNothingWasFound() throws Exception {
        MainActivity main = Screens.start();
        Screens.show(main, "boerse");
        Screens.waitForTexts(main, t -> t.contains("AKTIEN"));
        MenuItem search = AppRun.find(main.getWindow().getDecorView(), Toolbar.class).getMenu().findItem(R.id.menu_search_stock);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("Muster", true);
        View page = main.findViewById(R.id.leftPane);
        List<String> texts = Screens.waitForTexts(main, t -> t.contains("Muster AG"));
        assertTrue(texts.toString(), Screens.textsOf(page).contains("Muster AG"));

        EditText input = page.findViewById(R.id.searchInput);
        // The server is stopped only for the second query, so the first one, with hits, has
        // already succeeded.
        ContentServer.stop();
        try {
            input.setText("DAX");
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            texts = Screens.waitForTexts(main, t -> AppRun.withText(page, "Keine Ergebnisse") != null);
        } finally {
            ContentServer.start();
        }
        assertTrue(texts.toString(), Screens.textsOf(page).contains("Keine Ergebnisse"));
        // The earlier hit must be gone, so a failed search replaces the previous results instead
        // of leaving them shown.
        assertFalse(texts.toString(), Screens.textsOf(page).contains("Muster AG"));
    }

    /** Job 34: the start page shows the strip of stock indices, its fold switches below them; a tap on it opens the stock overview. */
    @Test
    public void startPageShowsTheStockTicker() {
        MainActivity main = Screens.start();
        // The strip shows rounded figures: the overview's "18.250,40" appears here as "18.250" and
        // "0,66%" as "+0,7%".
        List<String> texts = Screens.waitForTexts(main, t -> t.contains("+0,7%"));
        List<String> startPage = Screens.textsOf(main.findViewById(R.id.leftPane));
        assertTrue(texts.toString(), startPage.containsAll(List.of("BÖRSENTICKER", "DAX", "18.250", "+0,7%", "MDAX", "-0,2%")));
        // The parent of the fold_compact view is taken as the ticker item, and the wrapper, fold
        // and source hint are looked up inside it.
        View ticker = (View) main.findViewById(R.id.leftPane).findViewById(R.id.fold_compact).getParent();
        assertTrue(AppRun.stacked(ticker.findViewById(R.id.wrapper), ticker.findViewById(R.id.fold_compact), ticker.findViewById(R.id.source_hint)));

        // Screens.tap scrolls the article list until a row shows "18.250", taps the nearest
        // ancestor with a click listener and returns the fragment under the "rubric" tag.
        Fragment shown = Screens.tap(main, main.findViewById(R.id.leftPane).findViewById(R.id.articleList), "18.250");
        texts = Screens.waitForTexts(main, t -> t.contains("AKTIEN"));
        assertEquals(StockListFragment.class, shown.getClass());
        assertTrue(texts.toString(), texts.containsAll(List.of("INDIZES", "DAX", "18.250,40", "AKTIEN")));
    }
}
