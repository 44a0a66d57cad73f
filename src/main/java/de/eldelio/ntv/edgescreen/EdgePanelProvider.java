/*
 * Renders each edge panel as a list backed by the RemoteViewsService that the concrete subclass
 * names, and sends row taps back as a broadcast to that same subclass. On each update every panel
 * id gets its own adapter intent and the shared tap template, and then the update time is stored.
 * Visibility changes maintain the set of visible panel ids in a store created with the subclass's
 * class name.
 */
package de.eldelio.ntv.edgescreen;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailProvider;

import java.util.HashSet;
import java.util.Set;

import de.eldelio.ntv.ExternalLinkReceiver;
import de.eldelio.ntv.edgescreen.stockticker.StockTickerMultiItemViewsFactory;
import de.eldelio.ntv.edgescreen.topnews.TopNewsViewsFactory;
import de.eldelio.ntv.intent.ArticleIntentManager;
import de.eldelio.ntv.rss.data.TeaserInfo;

/**
 * An edge panel: a list whose rows come from the panel's views service. The panel host asks for
 * the panels shown and tells which of them are visible; the state store keeps both. A tap on a
 * row comes back here with the row's teaser and opens its article.
 */
public abstract class EdgePanelProvider extends SlookCocktailProvider {

    private static final String ACTION_OPEN_ARTICLE = "de.eldelio.ntv.edgescreen.OPEN_ARTICLE";

    protected abstract Class<? extends RemoteViewsService> getRowsService();

    /**
     * A new store is made on each call, named by the runtime class, so TopNews and StockTicker
     * pass different names.
     */
    private StateStore getStateStore(Context context) {
        return new StateStore(context, getClass().getName());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only tap broadcasts are handled here; every other action goes to the Slook provider so
        // its update and visibility callbacks still run.
        if (ACTION_OPEN_ARTICLE.equals(intent.getAction())) {
            final TeaserInfo teaser = (TeaserInfo) intent.getSerializableExtra("extra_article_info");
            // A tap whose fill-in carries no teaser does nothing.
            if (teaser != null) {
                // The article is opened from the teaser's web and app URLs with a new intent
                // manager each time.
                context.startActivity(new ArticleIntentManager().createViewIntent(context, teaser.getWebUrl(), teaser.getAppUrl(), ExternalLinkReceiver.class, true));
            }
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, SlookCocktailManager cocktailManager, int[] cocktailIds) {
        // A tap on a row sends this with the row's teaser filled in (extra_article_info).
        final PendingIntent open = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_OPEN_ARTICLE).setClass(context, getClass()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        // The template is mutable so that each row's fill-in intent can add its teaser to it.
        for (int cocktailId : cocktailIds) {
            final Intent rows = new Intent(context, getRowsService());
            // The data makes each panel's adapter intent distinct.
            rows.setData(Uri.parse("cocktail://" + cocktailId));
            final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.cocktail_panel);
            views.setRemoteAdapter(R.id.cocktail_list, rows);
            views.setPendingIntentTemplate(R.id.cocktail_list, open);
            cocktailManager.updateCocktail(cocktailId, views);
        }
        // Stored once per update, after all panels got their views, even when no ids were passed.
        getStateStore(context).storeLastDataUpdateTime();
    }

    @Override
    public void onVisibilityChanged(Context context, int cocktailId, int visibility) {
        final StateStore stateStore = getStateStore(context);
        // The loaded ids are copied into a new set before being changed; ids are kept as decimal
        // strings, so panel 42 is "42".
        final Set<String> visible = new HashSet<>(stateStore.loadVisibleCocktailIds());
        if (visibility == SlookCocktailManager.COCKTAIL_VISIBILITY_SHOW) {
            visible.add(String.valueOf(cocktailId));
        } else {
            // Any visibility other than SHOW removes the id; removing an id that is absent changes
            // nothing.
            visible.remove(String.valueOf(cocktailId));
        }
        stateStore.setVisibleCocktailIds(visible);
    }

    /** The top news panel. */
    public static class TopNews extends EdgePanelProvider {
        @Override
        protected Class<? extends RemoteViewsService> getRowsService() {
            return TopNewsRows.class;
        }
    }

    /** The stock ticker panel. */
    public static class StockTicker extends EdgePanelProvider {
        @Override
        protected Class<? extends RemoteViewsService> getRowsService() {
            return StockTickerRows.class;
        }
    }

    /**
     * Each request for rows builds a new factory; the panel data in the intent is not passed to
     * it.
     */
    public static class TopNewsRows extends RemoteViewsService {
        @Override
        public RemoteViewsFactory onGetViewFactory(Intent intent) {
            return new TopNewsViewsFactory(this);
        }
    }

    /**
     * Like TopNewsRows, but with the stock ticker factory.
     */
    public static class StockTickerRows extends RemoteViewsService {
        @Override
        public RemoteViewsFactory onGetViewFactory(Intent intent) {
            return new StockTickerMultiItemViewsFactory(this);
        }
    }
}
