/*
 * Shows a compact ticker of market instruments that is fetched through a loader and redrawn
 * whenever a new result arrives. onCreateView inflates the wrapper, makes a tap on it open the
 * "stockticker" rubric, and starts the first fetch through onAutoRefresh. The AutoRefresher
 * created in onCreate repeats that fetch between onResume and onPause. Each successful result is
 * stored in stocks and drawn by showData, which onActivityCreated also calls so a retained
 * instance can redraw its last data once the new activity exists.
 */
package de.eldelio.ntv.main.stock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.RubricExhibitor;
import de.eldelio.ntv.data.StockTicker;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.StockRubric;
import de.eldelio.ntv.data.stock.StockInstrument;
import de.eldelio.ntv.data.stock.Trend;
import de.eldelio.ntv.loader.ResultLoaderCallback;
import de.eldelio.ntv.loader.StandardLoaderCallback;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.refresh.AutoRefreshable;
import de.eldelio.ntv.refresh.AutoRefresher;
import de.eldelio.robotarms.util.StandardUtil;
import de.eldelio.robotarms.util.Tag;
import de.eldelio.robotarms.util.Views;

public class StockTickerFragment extends Fragment implements AutoRefreshable {
    private static final String LOG = Tag.of(StockTickerFragment.class);

    /**
     * Last successfully loaded ticker, or null after a failed load; because the instance is
     * retained it survives activity re-creation.
     */
    StockTicker stocks;

    private ViewGroup stockView;
    private AutoRefresher autoRefresher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment is not re-created with its activity, so stocks and autoRefresher
        // carry over and onCreate runs once per instance.
        setRetainInstance(true);

        // The refresher gets the application context rather than the activity; this needs
        // getActivity() to be non-null when onCreate runs.
        this.autoRefresher = new AutoRefresher(this, NtvApplication.getCurrentApplication().getScheduledThreadPoolExecutor(),
                getActivity().getApplicationContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showData();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.autoRefresher.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.autoRefresher.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.stockView.removeAllViews();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.section_content_stockticker, container, false);
        this.stockView = (ViewGroup) view.findViewById(R.id.wrapper);
        this.stockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if ( activity instanceof RubricExhibitor) {
                    ((RubricExhibitor) activity).exhibit(NtvApplication.getCurrentApplication().getRubricProvider().
                            getRubricById("stockticker"), null);
                }
            }
        });
        ApplicationFont.applyFont(view);
        // Starts a load as soon as the view exists instead of waiting for the refresher that
        // onResume starts.
        onAutoRefresh();
        return view;
    }

    private void showData() {
        // Without data or without an attached activity nothing is touched, so rows drawn earlier
        // stay on screen.
        if (this.stocks == null || getActivity() == null || this.stocks.getStocks() == null || this.stocks.getStocks().getInstruments() == null) return;

        LayoutInflater inflater = getActivity().getLayoutInflater();
        LinearLayout row = (LinearLayout) inflater.inflate(R.layout.stock_ticker_entry, this.stockView, false);

        this.stockView.removeAllViews();
        // two instruments share one row: even indices start a new row, odd ones fill its second half
        for (int i = 0; i < this.stocks.getStocks().getInstruments().size(); i++) {
            ImageView indicatorView;
            TextView nameView;
            TextView courseView;
            TextView diffView;

            // Example with five instruments: indices 0–1, 2–3 and 4 give three rows, and the last
            // row keeps its second half as inflated.
            if ((i % 2) == 0) {
                row = (LinearLayout) inflater.inflate(R.layout.stock_ticker_entry, this.stockView, false);
                indicatorView = (ImageView) row.findViewById(R.id.tendency_indicator);
                nameView = (TextView) row.findViewById(R.id.index_name);
                courseView = (TextView) row.findViewById(R.id.current_course);
                diffView = (TextView) row.findViewById(R.id.difference);
                this.stockView.addView(row);
                // Every new row starts with its divider hidden.
                Views.setVisibility(row.findViewById(R.id.item_divider), View.GONE);
            } else {
                indicatorView = (ImageView) row.findViewById(R.id.tendency_indicator_2);
                nameView = (TextView) row.findViewById(R.id.index_name_2);
                courseView = (TextView) row.findViewById(R.id.current_course_2);
                diffView = (TextView) row.findViewById(R.id.difference_2);
                // The divider is shown only once a later row has its second half filled, so the
                // first row never shows one.
                if (i != 1) {
                    Views.setVisibility(row.findViewById(R.id.item_divider), View.VISIBLE);
                }

            }
            StockInstrument instrument = this.stocks.getStocks().getInstruments().get(i);

            Trend trend = Trend.of(instrument);
            double diff = instrument.getDifferencePercent();

            indicatorView.setImageResource(trend.drawableSmall);
            indicatorView.setScaleType(ImageView.ScaleType.FIT_XY);
            nameView.setText(instrument.getShortName());

            // Names starting with "EUR" get two decimal places and all others get none.
            int numberOfDigits = instrument.getShortName().startsWith("EUR") ? 2 : 0;
            courseView.setText(StandardUtil.formatMoney(instrument.getActualCourse(), numberOfDigits));
            // The change is shown with one decimal and a "%" suffix, coloured by the instrument's
            // trend.
            diffView.setText(StandardUtil.formatDouble(instrument.getDifferencePercent(), 1) + "%");
            diffView.setTextColor(getResources().getColor(trend.colorText));
            ApplicationFont.applyFont(row);
        }
    }

    @Override
    public void onAutoRefresh() {
        // If the rubric lookup or cast throws, the URL stays empty and the loader is still started
        // with it.
        String stockTickerUrl = "";
        try {
            stockTickerUrl = ((StockRubric) NtvApplication.getCurrentApplication().getRubricProvider().getRubric(
                    MenuItemType.STOCK_TICKER, null)).getStockIndicesUrl();
        } catch (final Exception e) {
        }
        // Restarting loader id 0 replaces any pending load, so only the latest request delivers a
        // result.
        getLoaderManager().restartLoader(0, null,
                new StandardLoaderCallback<StockTicker>(getActivity(), new FetchStockTicker(stockTickerUrl),
                        new ResultLoaderCallback<StockTicker>() {

                            @Override
                            public void onFinish(final StockTicker data) {
                                stocks = data;
                                showData();
                            }

                            @Override
                            public void onError(final Exception e) {
                                // An error only clears the data and does not redraw, so the
                                // previous rows stay visible until the next success.
                                stocks = null;
                            }
                        }));
    }

}
