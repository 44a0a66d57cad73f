/*
 * Base for edge screen stock ticker views. onDataSetChanged loads the instrument list
 * synchronously from the configured stock ticker URL into the shared data field. Subclasses read
 * that list in getCount and getViewAt and fill each text view through render. Before the first
 * successful load, and after an exception, the list is empty.
 */
package de.eldelio.ntv.edgescreen.stockticker;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.StockTicker;
import de.eldelio.ntv.data.stock.StockIndex;
import de.eldelio.ntv.data.stock.StockInstrument;
import de.eldelio.ntv.data.stock.Trend;
import de.eldelio.ntv.widget.BaseRemoteViewsFactory;
import de.eldelio.ntv.main.stock.FetchStockTicker;

import java.util.Collections;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public abstract class StockTickerViewsFactory extends BaseRemoteViewsFactory {
    public static final String TAG = StockTickerViewsFactory.class.getSimpleName();
    protected List<StockInstrument> data = Collections.emptyList();
    protected final Context context;
    private final StockTickerFormatter formatter;

    public StockTickerViewsFactory(Context context) {
        // Only the application context is kept, and the formatter is built from it too.
        this.context = context.getApplicationContext();
        formatter = new StockTickerFormatter(this.context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    protected void render(RemoteViews itemViews, int itemViewId, StockInstrument stockInstrument) {
        // The trend drawable goes on the left of the text; the zeros leave the top, right and
        // bottom without one.
        itemViews.setTextViewCompoundDrawables(
                itemViewId,
                Trend.of(stockInstrument).drawableSmall,
                0, 0, 0
        );

        itemViews.setTextViewText(itemViewId, formatter.format(stockInstrument));
    }

    @Override
    public void onDataSetChanged() {
        try {
            String url = getStockTickerUrl();
            StockTicker result = new FetchStockTicker(url).call();
            // A null result or a null stock index leaves the previous list in place, while a null
            // instrument list or any exception empties it.
            if (result != null) {
                StockIndex stocks = result.getStocks();
                if (stocks != null) {
                    List<StockInstrument> instruments = stocks.getInstruments();
                    if (instruments != null) {
                        data = instruments;
                    } else {
                        data = Collections.emptyList();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Fetching stock ticker failed.", e);
            data = Collections.emptyList();
        }
    }

    private String getStockTickerUrl() {
        return NtvApplication.getCurrentApplication().getApplicationConfig().getStockTickerWidgetUrl();
    }
}
