/*
 * Runs the stock search screen. getView inflates the layout and wires up the IME search action,
 * the search button and a category popup. doInternalSearch reads the text field, and
 * fetchSearchResult loads a StockIndex in the background into StockSearchAdapter. A generation
 * counter discards answers from searches that a newer one has replaced. getView must run before
 * doSearch or any callback, because view and searchField are set only there. Tapping a result
 * passes the instrument on to OnStockListClick with no rubric.
 */
package de.eldelio.ntv.screenadapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import de.eldelio.ntv.adapter.stock.StockSearchAdapter;
import de.eldelio.ntv.adapter.stock.StockSearchCategorySelectItemView;
import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.callables.FetchStockSearchResult;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.config.StockRubric;
import de.eldelio.ntv.data.stock.Category;
import de.eldelio.ntv.data.stock.StockIndex;
import de.eldelio.ntv.data.stock.StockInstrument;
import de.eldelio.ntv.data.tracking.RubricPixelItem;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.tasks.AsyncCallableTask;
import de.eldelio.ntv.tracking.PixelBroker;
import de.eldelio.ntv.util.adapter.ListDelegateAdapter;
import androidx.appcompat.widget.ListPopupWindow;
import de.eldelio.robotarms.util.StandardUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class StockSearchScreenAdapter implements AdapterView.OnItemClickListener, View.OnClickListener {

    private final String origin;
    private String query;
    private StockSearchAdapter stockSearchAdapter;
    private final Context context;
    /**
     * Holds every Category constant in declaration order; createCategorySpinner selects the first
     * one as the default.
     */
    private final List<de.eldelio.ntv.data.stock.Category> stockSearchCategoryList;
    private Category selectedStockSearchCategory;
    private ListPopupWindow categoryPopupWindow;

    private TextView searchField;
    private View view;
    private StockListScreenAdapter.StockRefresh stockRefresh;
    private StockSearchScreenAdapter.OnStockListClick onStockListClick;
    private Rubric rubric;
    /**
     * Incremented once per request. Callbacks compare it with the value they captured: if searches
     * 1 and 2 are both pending, a late answer to search 1 sees 1 != 2 and is ignored.
     */
    private int searchGeneration;

    /**
     * The query is only stored here; nothing is fetched until doSearch runs after getView.
     */
    public StockSearchScreenAdapter(StockListScreenAdapter.StockRefresh stockRefresh,
                                    Rubric rubric, final Context context,
                                    LayoutInflater inflater,
                                    OnStockListClick onStockListClick,
                                    String query, String origin) {
        this.stockSearchAdapter = new StockSearchAdapter(inflater);
        this.context = context;
        this.rubric = rubric;
        this.origin = origin;
        stockSearchCategoryList = Arrays.asList(Category.values());
        this.stockRefresh = stockRefresh;
        this.onStockListClick = onStockListClick;
        this.query = query;
    }

    public View getView(final LayoutInflater inflater, final ViewGroup container) {
        view = inflater.inflate(R.layout.stock_search, container, false);
        ListView listView = view.findViewById(android.R.id.list);
        ViewCompat.setNestedScrollingEnabled(listView, true);
        listView.setOnItemClickListener(this);
        searchField = view.findViewById(R.id.searchInput);
        // Only the IME search action is consumed; returning false leaves every other action to the
        // default handling.
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doInternalSearch();
                    return true;
                }
                return false;
            }
        });
        searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                if (hasFocus) {
                    final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });


        ImageButton searchButton = view.findViewById(R.id.searchButton);
        searchButton.setOnClickListener(this);

        // Starts with the empty view visible, because the adapter holds no results yet.
        listView.setAdapter(this.stockSearchAdapter);
        updateListVisibility();
        createCategorySpinner();
        ApplicationFont.applyFont(view);

        return view;
    }

    /**
     * Builds a spinner-like ListPopupWindow anchored to the category text view. Picking an entry
     * reruns the search with the current field text and fires a pixel. The default selection at
     * the end does not trigger a search.
     */
    private void createCategorySpinner() {
        final TextView spinnerButton = view.findViewById(R.id.categoryChoose);
        ListDelegateAdapter.ListProvider provider = new ListDelegateAdapter.ListProvider<Category>() {
            @Override
            public List<Category> getList() {
                return stockSearchCategoryList;
            }
        };

        final ListDelegateAdapter adapter = new ListDelegateAdapter(provider, new StockSearchCategorySelectItemView(context));
        categoryPopupWindow = new ListPopupWindow(context);
        categoryPopupWindow.setAnchorView(spinnerButton);
        categoryPopupWindow.setAdapter(adapter);
        categoryPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                selectedStockSearchCategory = (Category) parent.getAdapter().getItem(position);
                spinnerButton.setText(selectedStockSearchCategory.getName());
                categoryPopupWindow.setSelection(position);
                categoryPopupWindow.dismiss();
                doInternalSearch();
                PixelBroker.doAllPixelCalls(new RubricPixelItem(rubric, origin));
            }
        });

        spinnerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                categoryPopupWindow.show();
            }
        });
        selectedStockSearchCategory = stockSearchCategoryList.get(0);
        spinnerButton.setText(selectedStockSearchCategory.getName());
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int index, final long l) {
        // The tapped index goes straight into the search adapter without any header offset.
        StockInstrument instrument = ((StockInstrument) stockSearchAdapter.getItem(index));
        onStockListClick.onClick(instrument, null);
    }

    @Override
    public void onClick(View view) {
        doInternalSearch();
    }

    /**
     * Unlike doSearch, this path does no content check and fires no pixel; it fetches for whatever
     * the field holds.
     */
    private void doInternalSearch() {
        query = StandardUtil.noNull(searchField.getText().toString());
        fetchSearchResult(query);
    }

    public void doSearch(String QUaery) {
        this.query = QUaery;
        doSearch();
    }

    /**
     * Searches only when StandardUtil.hasContent accepts the stored query; otherwise it just
     * focuses the field. Before fetching it copies the query into the field so that later category
     * changes reuse it.
     */
    public void doSearch() {
        if (StandardUtil.hasContent(query)) {
            searchField.setText(query);
            fetchSearchResult(this.query);
            PixelBroker.doAllPixelCalls(new RubricPixelItem(rubric, origin));
        } else {
            searchField.requestFocus();
        }
    }

    /**
     * The rubric is cast to StockRubric for its base URL, so this screen needs a StockRubric. The
     * category is whatever is selected when the call is made.
     */
    private void fetchSearchResult(String query) {
        stockRefresh.showLoadingIndicator(true);
        final int generation = ++searchGeneration;
        new AsyncCallableTask<Void, Void, StockIndex>(new FetchStockSearchResult(query, selectedStockSearchCategory, ((StockRubric)this.rubric).getStockIndexBaseUrl())) {
            @Override
            protected void onSuccess(StockIndex data) {
                if (generation != searchGeneration) {
                    return;
                }
                stockRefresh.showLoadingIndicator(false);
                onSearchResultsArrived(data);
            }

            @Override
            protected void onError(Throwable e) {
                // A failed current search clears the results and shows the empty view.
                if (generation != searchGeneration) {
                    return;
                }
                stockRefresh.showLoadingIndicator(false);
                stockSearchAdapter.setStockInstrumentList(new ArrayList<StockInstrument>());
                updateListVisibility();
                stockSearchAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * With no results a toast is shown and the keyboard stays open for another attempt; with
     * results the keyboard is hidden.
     */
    private void onSearchResultsArrived(StockIndex data) {
        updateList(data);
        stockRefresh.showLoadingIndicator(false);

        if (stockSearchAdapter.isEmpty()) {
            Toast.makeText(context, R.string.noResults, Toast.LENGTH_SHORT).show();
        } else {
            final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        }
    }

    /**
     * Null data, a null instrument list and an empty list all end up as an empty result list.
     */
    private void updateList(StockIndex data) {
        if (data != null && data.getInstruments() != null && data.getInstruments().size() > 0) {
            stockSearchAdapter.setStockInstrumentList(data.getInstruments());
        } else {
            stockSearchAdapter.setStockInstrumentList(Collections.<StockInstrument>emptyList());
        }
        updateListVisibility();
        stockSearchAdapter.notifyDataSetChanged();
    }

    /**
     * Exactly one of the empty view and the list is visible, depending on whether the adapter has
     * results.
     */
    private void updateListVisibility() {
        if (stockSearchAdapter.isEmpty()) {
            view.findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
            view.findViewById(android.R.id.list).setVisibility(View.GONE);
        } else {
            view.findViewById(android.R.id.empty).setVisibility(View.GONE);
            view.findViewById(android.R.id.list).setVisibility(View.VISIBLE);
        }
    }

    public interface OnStockListClick {
        void onClick(StockInstrument instrument, Rubric rubric);
    }
}
