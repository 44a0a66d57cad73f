package de.eldelio.ntv.edgescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;

import androidx.test.core.app.ApplicationProvider;

import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.FutureTask;

import de.eldelio.ntv.AppRun;

/**
 * Job 75: the edge panels show the top news and the stock indices when the panel host asks for
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class EdgePanelJobsTest {

    @BeforeClass
    public static void startContentServer() {
        AppRun.startContentServer();
    }

    /** The texts of the panel's first row, once its rows are loaded as the host loads them. */
    private static List<String> firstRow(Context context, Class<? extends EdgePanelProvider> panel,
                                         Class<? extends RemoteViewsService> rows, int cocktailId) throws Exception {
        context.sendBroadcast(new Intent(SlookCocktailProvider.ACTION_COCKTAIL_UPDATE).setClass(context, panel)
                .putExtra(SlookCocktailProvider.EXTRA_COCKTAIL_IDS, new int[]{cocktailId}));
        AppRun.idle();
        assertNotNull(SlookCocktailManager.getInstance(context).getCocktailView(cocktailId));

        RemoteViewsService service = Robolectric.buildService(rows).create().get();
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(new Intent());
        FutureTask<Void> load = new FutureTask<>(factory::onDataSetChanged, null);
        new Thread(load).start();
        AppRun.waitFor(load::isDone);
        load.get();
        assertTrue(factory.getCount() > 0);
        return AppRun.textsOf(factory.getViewAt(0).apply(context, new FrameLayout(context)));
    }

    @Test
    public void panelsShowTopNewsAndStocks() throws Exception {
        AppRun.startMain();
        Context context = ApplicationProvider.getApplicationContext();
        assertEquals(List.of("Nach langer Debatte - Bundestag beschließt den Haushalt"),
                firstRow(context, EdgePanelProvider.TopNews.class, EdgePanelProvider.TopNewsRows.class, 7));
        List<String> stocks = firstRow(context, EdgePanelProvider.StockTicker.class, EdgePanelProvider.StockTickerRows.class, 8);
        assertTrue(stocks.toString(), stocks.get(0).startsWith("DAX") && stocks.get(0).endsWith("0,7%"));
    }
}
