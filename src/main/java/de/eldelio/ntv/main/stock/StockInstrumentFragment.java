/*
 * Shows one stock instrument and refreshes it while the screen is in the foreground. The
 * instrument and its id come from the constructor, then from saved state, then from arguments, and
 * feed a StockInstrumentScreenAdapter built in onCreate that supplies the view and handles
 * refreshes. An AutoRefresher created in onActivityCreated is started in onResume and stopped in
 * onPause. Its refresh callbacks are posted to the UI thread before they reach the adapter, and
 * onResume also fires the rubric's tracking pixels and an ad impression request.
 */
package de.eldelio.ntv.main.stock;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.eldelio.ntv.ad.AdImpressionWrapper;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.stock.StockInstrument;
import de.eldelio.ntv.data.tracking.PixelItem;
import de.eldelio.ntv.data.tracking.RubricPixelItem;
import de.eldelio.ntv.main.ProgressIndicator;
import de.eldelio.ntv.refresh.AutoRefreshable;
import de.eldelio.ntv.refresh.AutoRefresher;
import de.eldelio.ntv.screenadapter.StockInstrumentScreenAdapter;
import de.eldelio.ntv.tracking.PixelBroker;

/**
 * Fragment showing a single stock instrument through a
 * {@link StockInstrumentScreenAdapter}.
 */
public class StockInstrumentFragment extends StockFragment implements
        AutoRefreshable {
    /**
     * Set by the one-argument constructor; after recreation through the empty constructor it
     * starts null and onCreate restores it.
     */
    private StockInstrument stockInstrument = null;
    /**
     * Id handed to the adapter; it falls back to the instrument's own id when neither bundle
     * supplies one.
     */
    private String stockInstrumentId = null;
    private AutoRefresher autoRefresher;
    private StockInstrumentScreenAdapter stockInstrumentScreenAdapter;

    /**
     * Empty constructor for framework.
     */
    public StockInstrumentFragment() {
        // required by Android
    }

    /**
     * Bypasses arguments, so the instrument survives recreation only through onSaveInstanceState.
     */
    @SuppressLint("ValidFragment")
    public StockInstrumentFragment(final StockInstrument stockInstrument) {
        this.stockInstrument = stockInstrument;
    }

    @Override
    public void onCreate(final Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);

        disableInterstitial();

        // Not retained, so the adapter below is rebuilt with the new activity; after a
        // configuration change the fields come back from the saved state.
        setRetainInstance(false);

        // Saved state is read first and arguments only fill fields that are still null, so a value
        // from the constructor or from saved state is never overwritten.
        if (pSavedInstanceState != null) {
            if (stockInstrument == null) {
                stockInstrument = (StockInstrument) pSavedInstanceState
                        .getSerializable("SIF_INSTRUMENT");
            }
            if (stockInstrumentId == null) {
                stockInstrumentId = pSavedInstanceState
                        .getString("SIF__ID");
            }

        }

        if (getArguments() != null) {
            if (stockInstrument == null) {
                stockInstrument = (StockInstrument) getArguments()
                        .getSerializable("SIF_INSTRUMENT");
            }
            if (stockInstrumentId == null) {
                // Read with getSerializable and a cast, so this key must hold a String in the
                // arguments; the id is taken from the instrument only when the key is absent.
                stockInstrumentId = (String) getArguments().getSerializable("SIF__ID");
                if (stockInstrumentId == null && stockInstrument != null) {
                    stockInstrumentId = stockInstrument.getInstrumentId();
                }
            }
        }

        // Built before onCreateView asks it for the view, and with the activity current at
        // onCreate, which is why the fragment is not retained.
        stockInstrumentScreenAdapter = new StockInstrumentScreenAdapter(this, stockInstrument, stockInstrumentId, getActivity(),
                getRubric(), PixelItem.getOrigin(getArguments()));
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created once the activity exists because it takes the activity; onResume and onPause
        // both use it, so it must be set before them.
        autoRefresher = new AutoRefresher(this,
                NtvApplication.getCurrentApplication()
                        .getScheduledThreadPoolExecutor(), getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops refreshing while the screen is not in the foreground; onResume starts it again.
        autoRefresher.stop();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both keys must match those read in onCreate, or a recreated fragment loses its
        // instrument.
        outState.putSerializable("SIF_INSTRUMENT", stockInstrument);
        outState.putSerializable("SIF__ID", stockInstrumentId);
    }

    @Override
    public void onResume() {
        super.onResume();
        PixelBroker.doAllPixelCalls(new RubricPixelItem(getRubric(), getArguments()));

        AdImpressionWrapper.sendRequest(requireActivity());

        autoRefresher.start();
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {

        return stockInstrumentScreenAdapter.getView(inflater, container);
    }

    @Override
    public void onRefresh(final boolean force) {
        if (getActivity() != null) {
            // Refresh requests may arrive from another thread, so the adapter is only touched on
            // the UI thread; once detached, the null check drops them.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stockInstrumentScreenAdapter.onRefresh();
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
                    stockInstrumentScreenAdapter.onAutoRefresh();
                }
            });
        }
    }

    @Override
    public void showLoadingIndicator(final boolean doShow) {
        // The key keeps this screen's progress state apart from other fragments that share the
        // activity's indicator.
        if (getActivity() instanceof ProgressIndicator) {
            ((ProgressIndicator) getActivity()).setProgress(
                    "stock_instrument_fragment", doShow);
        }
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }

}
