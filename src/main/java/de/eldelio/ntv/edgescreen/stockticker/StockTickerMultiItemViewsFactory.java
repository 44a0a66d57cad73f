/*
 * Lays out the stock list in rows of three text slots, one per instrument. getCount turns the
 * instrument count into a row count, and getViewAt picks each row's instruments from the data the
 * parent class loads.
 */
package de.eldelio.ntv.edgescreen.stockticker;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import de.eldelio.ntv.edgescreen.R;

public class StockTickerMultiItemViewsFactory extends StockTickerViewsFactory {
    private static final int[] itemViewIds = new int[]{
            R.id.left_text,
            R.id.middle_text,
            R.id.right_text
    };

    public StockTickerMultiItemViewsFactory(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // A partly filled last row counts too. For example, 7 instruments give 3 rows, and 2
        // instruments give 1.
        return (super.getCount() + itemViewIds.length - 1) / itemViewIds.length;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews itemViews = new RemoteViews(context.getPackageName(), R.layout.cocktail_stockticker_multi_item);

        // With 7 instruments, row 2 starts at index 6, so the first slot shows instrument 6 and
        // the other two have none.
        int baseDataIndex = position * itemViewIds.length;
        for (int i = 0; i < itemViewIds.length; i++) {
            int itemViewId = itemViewIds[i];
            int dataIndex = baseDataIndex + i;
            if (dataIndex < data.size()) {
                itemViews.setViewVisibility(itemViewId, View.VISIBLE);
                render(itemViews, itemViewId, data.get(dataIndex));
            } else {
                // INVISIBLE rather than GONE keeps the space of empty slots, so the shown items
                // stay in their columns.
                itemViews.setViewVisibility(itemViewId, View.INVISIBLE);
            }
        }
        return itemViews;
    }
}
