/*
 * Drives the edge panels under Robolectric against the local content server. An update broadcast
 * makes a panel provider build its view, the rows service's factory loads the data, and the
 * rendered texts of the rows and a tap on a row are checked. The first top news row must open
 * ArticleActivity with the article's URL. The stock panel packs its indices into rows of three.
 * The content server is started once for the class, and the main activity is started before the
 * panels are asked for.
 */
package de.eldelio.ntv.edgescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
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
import de.eldelio.ntv.main.article.ArticleActivity;

/**
 * Job 75: the edge panels show the top news and the stock indices when the panel host asks for
 * them; a tap on a news row opens its article.
 */
@RunWith(RobolectricTestRunner.class)
public class EdgePanelJobsTest {

    @BeforeClass
    public static void startContentServer() {
        AppRun.startContentServer();
    }

    /** The panel's rows, loaded as the host loads them once it has updated the panel. */
    private static RemoteViewsService.RemoteViewsFactory rows(Context context, Class<? extends EdgePanelProvider> panel,
                                                              Class<? extends RemoteViewsService> rows, int cocktailId) throws Exception {
        // The broadcast names the provider class and a single cocktail id. After idling, the
        // manager must hold a view for that id, or no panel exists for the rows.
        context.sendBroadcast(new Intent(SlookCocktailProvider.ACTION_COCKTAIL_UPDATE).setClass(context, panel)
                .putExtra(SlookCocktailProvider.EXTRA_COCKTAIL_IDS, new int[]{cocktailId}));
        AppRun.idle();
        assertNotNull(SlookCocktailManager.getInstance(context).getCocktailView(cocktailId));

        // The rows service is created directly and its factory is loaded on a separate thread, off
        // the main thread as a panel host does. The test polls isDone, and get rethrows any
        // failure from the load.
        RemoteViewsService service = Robolectric.buildService(rows).create().get();
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(new Intent());
        FutureTask<Void> load = new FutureTask<>(factory::onDataSetChanged, null);
        new Thread(load).start();
        AppRun.waitFor(load::isDone);
        load.get();
        assertTrue(factory.getCount() > 0);
        return factory;
    }

    /**
     * Applies the RemoteViews of one row inside a fresh FrameLayout parent and returns the texts
     * found in the result.
     */
    private static List<String> texts(Context context, RemoteViewsService.RemoteViewsFactory rows, int position) {
        return AppRun.textsOf(rows.getViewAt(position).apply(context, new FrameLayout(context)));
    }

    @Test
    public void panelsShowTopNewsAndStocksAndOpenArticles() throws Exception {
        AppRun.startMain();
        Context context = ApplicationProvider.getApplicationContext();
        // The news panel uses id 7 and the stock panel id 8, so the two panels keep separate views
        // in the manager.
        RemoteViewsService.RemoteViewsFactory news = rows(context, EdgePanelProvider.TopNews.class, EdgePanelProvider.TopNewsRows.class, 7);
        assertEquals(List.of("Nach langer Debatte - Bundestag beschließt den Haushalt"), texts(context, news, 0));
        // A tap on the row opens its article.
        View panel = SlookCocktailManager.getInstance(context).getCocktailView(7).apply(context, new FrameLayout(context));
        // The tap goes through the panel's list view with the row's own views. The started intent
        // passes through AppRun.follow before its target and URL are checked.
        AppRun.tapRow(panel.findViewById(R.id.cocktail_list), news.getViewAt(0));
        Intent article = AppRun.follow(shadowOf((Application) context).getNextStartedActivity());
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://localhost:8765/articles/1001.xml", article.getDataString());

        // Three indices a row: the fourth shows in a second row.
        RemoteViewsService.RemoteViewsFactory stocks = rows(context, EdgePanelProvider.StockTicker.class, EdgePanelProvider.StockTickerRows.class, 8);
        // Four indices at three per row give 2 rows: three texts in the first and one in the
        // second. A row text starts with the index name and ends with the percent change in German
        // decimal form, such as "0,7%".
        assertEquals(2, stocks.getCount());
        List<String> first = texts(context, stocks, 0);
        assertTrue(first.toString(), first.size() == 3 && first.get(0).startsWith("DAX") && first.get(0).endsWith("0,7%"));
        List<String> second = texts(context, stocks, 1);
        assertTrue(second.toString(), second.size() == 1 && second.get(0).startsWith("Euro Stoxx 50"));
    }
}
