/*
 * Shows the details list for one stock instrument and opens an instrument screen when an entry is
 * tapped. The instrument arrives in arguments built by createArguments, together with the rubric,
 * and is restored from saved state under the same key. A StockListDetailsScreenAdapter built in
 * onCreate provides the view and refresh handling. An AutoRefresher runs between onResume and
 * onPause, and its callbacks are forwarded to the adapter on the UI thread.
 */
package de.eldelio.ntv.main.stock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.eldelio.ntv.ad.AdImpressionWrapper;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.stock.StockInstrument;
import de.eldelio.ntv.data.tracking.PixelItem;
import de.eldelio.ntv.data.tracking.RubricPixelItem;
import de.eldelio.ntv.main.ProgressIndicator;
import de.eldelio.ntv.refresh.AutoRefreshable;
import de.eldelio.ntv.refresh.AutoRefresher;
import de.eldelio.ntv.screenadapter.StockListDetailsScreenAdapter;
import de.eldelio.ntv.tracking.PixelBroker;

public class StockListDetailsFragment extends StockFragment implements AutoRefreshable, StockListDetailsScreenAdapter.OnStockDetailListClick {

    StockInstrument stock;
    StockListDetailsScreenAdapter stockListDetailsScreenAdapter;
    private AutoRefresher autoRefresher;

    /**
     * Stores the instrument under the key onCreate reads and lets the rubric write itself into the
     * same bundle, where StockFragment.onCreate reads it back; rubric must not be null.
     */
    public static Bundle createArguments(final StockInstrument stock, final Rubric rubric) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("SLDF_Instrument", stock);
        rubric.putIntoBundle(bundle);
        return bundle;
    }

    /**
     * Returns null for a null bundle or when the key is missing.
     */
    public static StockInstrument getStockInstrumentFromArgs(Bundle args) {
        return args == null ? null : (StockInstrument) args.getSerializable("SLDF_Instrument");
    }

    @Override
    public void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);

        disableInterstitial();

        // Retained, so on a configuration change this instance and its adapter are kept and
        // onCreate is not run again.
        this.setRetainInstance(true);

        // Saved state wins over arguments; arguments fill the field only while it is still null.
        if (pSavedInstanceState != null)
            stock = (StockInstrument) pSavedInstanceState.getSerializable("SLDF_Instrument");
        if (getArguments() != null && stock == null)
            stock = (StockInstrument) getArguments().getSerializable("SLDF_Instrument");
        stockListDetailsScreenAdapter = new StockListDetailsScreenAdapter(this, stock, getRubric(), this,
                PixelItem.getOrigin(getArguments()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Rebuilt on each onActivityCreated with the current activity, which also runs again for a
        // retained fragment.
        autoRefresher = new AutoRefresher(this, NtvApplication.getCurrentApplication().getScheduledThreadPoolExecutor(), getActivity());
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return stockListDetailsScreenAdapter.getView(inflater, container);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key as createArguments, so onCreate reads either bundle the same way.
        outState.putSerializable("SLDF_Instrument", stock);
    }

    @Override
    public void onPause() {
        super.onPause();
        autoRefresher.stop();

    }

    @Override
    public void onResume() {
        super.onResume();

        PixelBroker.doAllPixelCalls(new RubricPixelItem(getRubric(), getArguments()));

        AdImpressionWrapper.sendRequest(requireActivity());

        autoRefresher.start();
    }

    @Override
    public void onRefresh(boolean force) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stockListDetailsScreenAdapter.onRefresh();
                }
            });
        }
    }

    @Override
    public void onAutoRefresh() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stockListDetailsScreenAdapter.onAutoRefresh();
                }
            });
        }
    }

    /**
     * Called when a details entry is tapped; pushes the instrument screen through StockFragment.
     */
    public void onClick(final StockInstrument details) {
        openStockInstrument(details);
    }

    @Override
    public void showLoadingIndicator(boolean doShow) {
        if (getActivity() instanceof ProgressIndicator) {
            ((ProgressIndicator) getActivity()).setProgress("stock_list_details_fragment",
                    doShow);
        }
    }

    /**
     * True only when the bundle carries the instrument key that createArguments writes.
     */
    public static boolean isApplicableArguments(Bundle args) {
        return args != null && args.containsKey("SLDF_Instrument");
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }

}
