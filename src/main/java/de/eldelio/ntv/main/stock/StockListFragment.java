/*
 * Shows the stock lists for the rubric and leads on to list details and to single instruments. The
 * fragment passes itself three times to StockListScreenAdapter, as the callback for each of the
 * interfaces it implements. A list click pushes StockListDetailsFragment and an instrument click
 * pushes StockInstrumentFragment, each into the left pane on the back stack. An AutoRefresher runs
 * between onResume and onPause, and onResume also sends tracking pixels and an ad request and
 * invalidates the adapter's ads.
 */
package de.eldelio.ntv.main.stock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import de.eldelio.ntv.ad.AdImpressionWrapper;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.stock.StockInstrument;
import de.eldelio.ntv.data.tracking.PixelItem;
import de.eldelio.ntv.data.tracking.RubricPixelItem;
import de.eldelio.ntv.main.ProgressIndicator;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.refresh.AutoRefreshable;
import de.eldelio.ntv.refresh.AutoRefresher;
import de.eldelio.ntv.screenadapter.StockListDetailsScreenAdapter;
import de.eldelio.ntv.screenadapter.StockListScreenAdapter;
import de.eldelio.ntv.tracking.PixelBroker;

public class StockListFragment extends StockFragment implements AutoRefreshable,
        StockListScreenAdapter.OnStockListClick, StockListDetailsScreenAdapter.OnStockDetailListClick {

    StockListScreenAdapter stockListScreenAdapter;
    private AutoRefresher autoRefresher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Not retained across configuration changes, so the adapter created below is rebuilt with
        // the new activity rather than kept.
        setRetainInstance(false);

        // Already resolved by StockFragment.onCreate, which is why super.onCreate has to run
        // first.
        final Rubric rubric = getRubric();

        stockListScreenAdapter = new StockListScreenAdapter(rubric,
                getActivity(), this, this, this,
                PixelItem.getOrigin(getArguments()));
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs the activity, so it is built here rather than in onCreate; onPause and onResume
        // rely on it being set.
        autoRefresher = new AutoRefresher(this, NtvApplication
                .getCurrentApplication().getScheduledThreadPoolExecutor(),
                getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Nothing beyond the superclass is saved; the list is rebuilt from the rubric resolved in
        // onCreate.
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        autoRefresher.stop();

    }

    @Override
    public void onResume() {
        super.onResume();

        final Rubric rubric = getRubric();
        PixelBroker.doAllPixelCalls(new RubricPixelItem(rubric, getArguments()));

        AdImpressionWrapper.sendRequest(requireActivity());

        // Runs on every resume, after the impression request and before auto refresh restarts.
        stockListScreenAdapter.invalidateAds();
        autoRefresher.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // ----------------------------- UI Generation Phase
    // ------------------------------------------------------------------------
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return stockListScreenAdapter.getView(inflater, container);
    }

    @Override
    public void onRefresh(final boolean force) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stockListScreenAdapter.onRefresh();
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
                    stockListScreenAdapter.onAutoRefresh();
                }
            });
        }
    }

    @Override
    public void showLoadingIndicator(final boolean doShow) {
        // Reports under the key start_fragment, not a key of its own as the other stock screens
        // use.
        if (getActivity() instanceof ProgressIndicator) {
            ((ProgressIndicator) getActivity()).setProgress("start_fragment", doShow);
        }
    }

    @Override
    public void onClick(StockInstrument details, Rubric rubric) {
        final FragmentTransaction trans = requireFragmentManager().beginTransaction();

        final Fragment fragment = Fragment.instantiate(getActivity(), StockListDetailsFragment.class.getName(), StockListDetailsFragment.createArguments(details,
                rubric));
        trans.replace(R.id.leftPane, fragment);

        trans.addToBackStack(null);
        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        trans.commit();
    }

    /**
     * Instrument clicks skip the details list and open the instrument screen directly.
     */
    public void onClick(final StockInstrument details) {
        openStockInstrument(details);
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }

}
