package de.eldelio.ntv.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import contentserver.ContentServer;
import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.main.stock.StockListFragment;
import de.eldelio.ntv.tablet.MainActivity;

/**
 * The stock screens from the app's start, on the content server's instruments.
 */
@RunWith(RobolectricTestRunner.class)
public class StockJobsTest {

    @BeforeClass
    public static void startContentServer() throws Exception {
        ContentServer.start();
    }

    /** Job 33: the stock rubric shows the market overview, indices first. */
    @Test
    public void stockRubricShowsTheMarkets() {
        MainActivity main = Screens.start();
        Fragment shown = Screens.show(main, "boerse");
        List<String> texts = Screens.waitForTexts(main, t -> t.contains("AKTIEN"));
        assertEquals(StockListFragment.class, shown.getClass());
        assertTrue(texts.toString(), texts.containsAll(List.of("INDIZES", "DAX", "0,66%", "MDAX", "-0,17%", "TecDAX", "0,63%", "AKTIEN")));
    }

    /** Job 34: the start page shows the strip of stock indices. */
    @Test
    public void startPageShowsTheStockTicker() {
        MainActivity main = Screens.start();
        List<String> texts = Screens.waitForTexts(main, t -> t.contains("+0,7%"));
        List<String> startPage = Screens.textsOf(main.findViewById(R.id.leftPane));
        assertTrue(texts.toString(), startPage.containsAll(List.of("BÖRSENTICKER", "DAX", "18.250", "+0,7%", "MDAX", "-0,2%")));
    }
}
