/*
 * Shows results for a stock search query and keeps the toolbar search field expanded with that
 * query. On recreation the query comes from saved state, otherwise from arguments built by
 * createArguments, and it is passed to a StockSearchScreenAdapter that runs the search. A new
 * query submitted in the field reaches the overridden doSearch, which reruns the search on this
 * screen instead of pushing another one. Auto refresh does nothing; the search is run again on
 * each resume.
 */
package de.eldelio.ntv.main.stock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.stock.StockInstrument;
import de.eldelio.ntv.data.tracking.PixelItem;
import de.eldelio.ntv.main.ProgressIndicator;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.refresh.AutoRefreshable;
import de.eldelio.ntv.screenadapter.StockSearchScreenAdapter;
import de.eldelio.robotarms.util.StandardUtil;

public class StockSearchFragment extends StockFragment implements AutoRefreshable, StockSearchScreenAdapter.OnStockListClick {
    /**
     * Bundle key for the query, used in both the arguments and the saved state.
     */
    private static final String QUERY = "StockSearchFragement.query";

    private StockSearchScreenAdapter stockSearchScreenAdapter;
    private String search;

    public static Bundle createArguments(final String query) {
        Bundle bundle = new Bundle();
        bundle.putString(QUERY, query);
        return bundle;
    }

    @Override
    public void onCreate(final Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);

        disableInterstitial();

        this.setRetainInstance(false);
        // On first creation the arguments are required, since the else branch reads them directly.
        if (pSavedInstanceState != null) {
            search = pSavedInstanceState.getString(QUERY);
        } else {
            search = getArguments().getString(QUERY);
        }

        // Needs the activity already in onCreate, because the adapter takes its layout inflater at
        // construction.
        stockSearchScreenAdapter = new StockSearchScreenAdapter(this, getRubric(), getActivity(), getActivity().getLayoutInflater(), this, search,
                PixelItem.getOrigin(getArguments()));
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {

      return stockSearchScreenAdapter.getView(inflater, container);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(QUERY, search);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);

        final MenuItem stockItem = menu.findItem(R.id.menu_search_stock);
        if (stockItem != null) {
            // Expands the field when this screen opens; expanding runs StockFragment's expand
            // listener, which hides the other menu items.
            if (!stockItem.isActionViewExpanded()) {
                // expand the search menu of stock view
                MenuItemCompat.expandActionView(stockItem);
            }
            SearchView actionSearchView = (SearchView)stockItem.getActionView();
            // noNull guards against a null query; false sets the text without submitting it, so no
            // second search starts.
            actionSearchView.setQuery(StandardUtil.noNull(search), false);
        }
    }

    @Override
    public void showLoadingIndicator(boolean doShow) {
        if (getActivity() instanceof ProgressIndicator) {
            ((ProgressIndicator) getActivity()).setProgress("stock_search_fragment", doShow);
        }
    }

    /**
     * Left empty: this fragment creates no AutoRefresher, and searching again happens through
     * onResume and onRefresh.
     */
    @Override
    public void onAutoRefresh() {
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    public void onRefresh(final boolean force) {
        // Ignores force and asks the adapter to rerun its current search.
        stockSearchScreenAdapter.doSearch();
    }

    @Override
    protected void doSearch(final String query) {
        stockSearchScreenAdapter.doSearch(query);
    }

    @Override
    public void onClick(StockInstrument details, Rubric rubric) {
        openStockInstrument(details);
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }

}
