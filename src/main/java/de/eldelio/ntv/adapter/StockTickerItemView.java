/*
 * Shows the stock instruments of a Section as a list of entries, with two instruments side by side
 * in each entry layout. createView inflates the section layout and tags it with a ViewHolder
 * around the wrapper group. bind clears that wrapper and builds it again from the section's
 * StockTicker, or hides the wrapper when the section has no stocks. Display names come from the
 * application's configured short-name map, with the instrument's own names used as fallbacks.
 */
package de.eldelio.ntv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import de.syvovio.widget.AbstractAdapterItemView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.StockTicker;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.stock.StockInstrument;
import de.eldelio.ntv.data.stock.Trend;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.robotarms.util.StandardUtil;
import de.eldelio.robotarms.util.Views;

import java.util.Map;

/**
 * Adapter item view capable of displaying a {@link StockTicker}.
 *
 */
public class StockTickerItemView extends AbstractAdapterItemView<Section> {

    /**
     * Maps instrument ids to display names, taken from the application config once, when the view
     * is constructed.
     */
    final Map<String, String> shortNames;

    public StockTickerItemView(Context context, OnItemClickListener onItemClickListener) {
        super(context);
        this.shortNames = NtvApplication.getCurrentApplication().getApplicationConfig().getStockShortNames();
        setOnItemClickListener(onItemClickListener);
    }

    /**
     * Package-private constructor that sets no item click listener.
     */
    StockTickerItemView(Context context) {
        this(context, null);
    }

    @Override
    public View createView(ViewGroup parent) {
        final View sectionView = getLayoutInflater().inflate(R.layout.section_content_stockticker, parent, false);
        final ViewHolder viewHolder = new ViewHolder(sectionView);
        sectionView.setTag(viewHolder);
        ApplicationFont.applyFont(sectionView);
        return sectionView;
    }

    @Override
    public View bind(Section section, View view) {
        // The tag set in createView; verifyView makes sure only views carrying such a holder reach
        // this cast.
        ViewHolder holder = (ViewHolder) view.getTag();
        StockTicker stock = section.getStocks();
        if (stock == null) {
            holder.stockView.setVisibility(View.GONE);
        } else {
            holder.stockView.setVisibility(View.VISIBLE);
            // This first inflation is never shown. The loop starts at index 0, which is even, and
            // so replaces itemView before reading it.
            LinearLayout itemView = (LinearLayout) getLayoutInflater().inflate(R.layout.stock_ticker_entry, holder.stockView, false);
            // Every bind rebuilds all entries from scratch, so entries from an earlier, longer
            // list never linger.
            holder.stockView.removeAllViews();
            for (int i = 0; i < stock.getStocks().getInstruments().size(); i++) {
                ImageView tendencyIndicator;
                TextView indexName;
                TextView currentCourse;
                TextView difference;
                TextView timestamp;
                // Even indexes inflate and add a new entry and fill its first set of ids. Odd
                // indexes fill the "_2" ids of that same entry. For example, five instruments give
                // three entries, and the third entry's second half keeps the layout's defaults.
                if (i % 2 == 0) { // two instruments share one entry layout
                    itemView = (LinearLayout) getLayoutInflater().inflate(R.layout.stock_ticker_entry, holder.stockView, false);
                    tendencyIndicator = itemView.findViewById(R.id.tendency_indicator);
                    indexName = itemView.findViewById(R.id.index_name);
                    currentCourse = itemView.findViewById(R.id.current_course);
                    difference = itemView.findViewById(R.id.difference);
                    timestamp = itemView.findViewById(R.id.timestamp);
                    holder.stockView.addView(itemView);
                    View dividerView = itemView.findViewById(R.id.item_divider);
                    // Every added entry has its divider hidden.
                    Views.setVisibility(dividerView, View.GONE);
                }
                else {
                    tendencyIndicator = itemView.findViewById(R.id.tendency_indicator_2);
                    indexName = itemView.findViewById(R.id.index_name_2);
                    currentCourse = itemView.findViewById(R.id.current_course_2);
                    difference = itemView.findViewById(R.id.difference_2);
                    timestamp = itemView.findViewById(R.id.timestamp_2);
                }
                final Trend trend = Trend.of(stock.getStocks().getInstruments().get(i));
                tendencyIndicator.setImageResource(trend.drawableSmall);
                tendencyIndicator.setScaleType(ImageView.ScaleType.FIT_XY);
                indexName.setText(getShortName(stock.getStocks().getInstruments().get(i)));
                // Instruments whose short name starts with "EUR" get 2 fraction digits; all others
                // get 0.
                int nFractionDigits = stock.getStocks().getInstruments().get(i).getShortName().startsWith("EUR") ? 2 : 0;
                currentCourse.setText(StandardUtil.formatMoney(stock.getStocks().getInstruments().get(i).getActualCourse(), nFractionDigits));
                // The percentage change is shown with one fraction digit and a "%" appended.
                difference.setText(StandardUtil.formatDouble(stock.getStocks().getInstruments().get(i).getDifferencePercent(), 1) + "%");
                difference.setTextColor(getContext().getResources().getColor(trend.colorText));
                // The course time is formatted with the "HH:mm" pattern, a 24-hour time with
                // minutes.
                timestamp.setText(StandardUtil.formatDate(stock.getStocks().getInstruments().get(i).getCourseTimestamp(), "HH:mm"));
            }
            // Applied again here because the entries are inflated after createView's font pass.
            ApplicationFont.applyFont(holder.stockView);
        }
        return view;
    }

    /**
     * Chains fallback so the configured name comes first, then the instrument's short name, then
     * its full name.
     */
    private CharSequence getShortName(StockInstrument instrument) {
        String shortName = shortNames.get(instrument.getInstrumentId());
        return StandardUtil.fallback(StandardUtil.fallback(shortName, instrument.getShortName()), instrument.getName());
    }

    @Override
    public boolean verifyView(View view) {
        return view != null && view.getTag() instanceof ViewHolder;
    }

    /**
     * Holds the wrapper group that bind fills with entry layouts.
     */
    private static class ViewHolder {
        private final ViewGroup stockView;

        public ViewHolder(View layout) {
            stockView = layout.findViewById(R.id.wrapper);
        }
    }
}
