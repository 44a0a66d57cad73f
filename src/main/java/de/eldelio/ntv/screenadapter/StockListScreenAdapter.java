/*
 * Builds and drives the stock overview list. onAutoRefresh fetches a Feed in the background, and
 * processStockListData turns it into two parallel lists: ListSection models in stockList and
 * StockListItem views in sectionViews. Both lists are handed to a StockListAdapter on the ListView
 * created in getView, with a banner at the top and bottom and a mid banner before the resources
 * section. getView must run before any fetch completes, since processStockListData writes to
 * listView. Taps are resolved through the adapter's view type back into stockList and open either
 * a detail fetch or the onStockListClick callback.
 */
package de.eldelio.ntv.screenadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import de.eldelio.ntv.ad.EmsBannerAdItemView;
import de.eldelio.ntv.adapter.stock.BannerListSection;
import de.eldelio.ntv.adapter.stock.ListSection;
import de.eldelio.ntv.adapter.stock.ListSectionChart;
import de.eldelio.ntv.adapter.stock.ListSectionHeader;
import de.eldelio.ntv.adapter.stock.ListSectionStockAndCurrencies;
import de.eldelio.ntv.adapter.stock.StockListAdapter;
import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.callables.FetchStockInstrument;
import de.eldelio.ntv.callables.FetchStockList;
import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.config.StockRubric;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.stock.StockInstrument;
import de.eldelio.ntv.data.tracking.RubricPixelItem;
import de.eldelio.ntv.exception.LoadingError;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.refresh.AutoRefreshable;
import de.eldelio.ntv.refresh.Refreshable;
import de.eldelio.ntv.tasks.AsyncCallableTask;
import de.eldelio.ntv.tracking.PixelBroker;
import de.eldelio.ntv.view.BannerStockListItem;
import de.eldelio.ntv.view.StockListItem;
import de.eldelio.ntv.view.StockListItemCharts;
import de.eldelio.ntv.view.StockListItemHeader;
import de.eldelio.ntv.view.StockListItemStockAndCurrencies;

import java.util.ArrayList;
import java.util.List;

public class StockListScreenAdapter implements AutoRefreshable, Refreshable, AdapterView.OnItemClickListener {

    /**
     * Kept in step with sectionViews: the entry at each index here is rendered by the view at the
     * same index there. onItemClick uses the adapter's view type as an index into this list, so
     * the order built in processStockListData matters.
     */
    List<ListSection> stockList = new ArrayList<>();

    List<StockListItem> sectionViews = new ArrayList<>();
    private StockListAdapter adapter;

    /**
     * Section titles are localized; sections are matched against these strings.
     */
    private String stockTitleCharts = "",
            stockTitleRessources = "",
            stockTitleCurrencies = "";

    private Context context;
    private Rubric rubric;

    /**
     * Banners come from rubric slots 1, 2 and 10 in the constructor and stay null when no rubric
     * is given. The matching items are recreated on every processStockListData call, so
     * invalidateAds reaches only the latest ones.
     */
    private Advertisement topBanner = null, midBanner = null, bottomBanner = null;
    private BannerStockListItem topBannerItem = null, midBannerItem = null, bottomBannerItem = null;
    private final String origin;

    /**
     * Shared by all three banner items; when an ad arrives it notifies the adapter so the list
     * re-lays out. The lambda reads the adapter field only when it fires, by which point the
     * constructor has set it.
     */
    private EmsBannerAdItemView emsAdItemHandler = new EmsBannerAdItemView((advertisement) -> adapter.notifyDataSetChanged());

    public interface OnStockListClick {
        void onClick(StockInstrument instrument, Rubric rubric);
    }

    public interface StockRefresh extends Refreshable {
        void showLoadingIndicator(final boolean show);
    }

    /**
     * The three localized titles must equal section titles exactly, because processStockListData
     * and onItemClick choose layout and tap behaviour by string equality.
     */
    public StockListScreenAdapter(Rubric rubric, Context context,
                                  StockRefresh stockRefresh,
                                  OnStockListClick onStockListClick,
                                  StockListDetailsScreenAdapter.OnStockDetailListClick onDetails,
                                  String origin) {
        this.context = context;
        this.origin = origin;
        adapter = new StockListAdapter();
        stockTitleCharts = context.getString(R.string.stock_title_charts);
        stockTitleCurrencies = context.getString(R.string.stock_title_currencies);
        stockTitleRessources = context.getString(R.string.stock_title_ressources);
        this.stockRefresh = stockRefresh;
        this.onStockListClick = onStockListClick;
        this.onStockDetailListClick = onDetails;
        this.rubric = rubric;
        if (rubric != null) {
            topBanner = rubric.getBanner(1);
            midBanner = rubric.getBanner(2);
            bottomBanner = rubric.getBanner(10);
        }
    }

    private StockRefresh stockRefresh;
    private OnStockListClick onStockListClick;
    private StockListDetailsScreenAdapter.OnStockDetailListClick onStockDetailListClick;

    /**
     * Must run before the first fetch finishes, because processStockListData calls
     * listView.setAdapter and listView is only assigned here.
     */
    public View getView(final LayoutInflater inflater, final ViewGroup container) {
        View view = inflater.inflate(R.layout.stocklist, container, false);
        listView = view.findViewById(android.R.id.list);
        ViewCompat.setNestedScrollingEnabled(listView, true);
        listView.setOnItemClickListener(this);
        ApplicationFont.applyFont(view);
        return view;
    }

    /**
     * Does nothing until a list has been built; the null checks cover a rebuilt list in which, for
     * example, no resources section produced a mid banner item.
     */
    public void invalidateAds() {
        if (!stockList.isEmpty()) {
            if (topBannerItem != null) {
                topBannerItem.invalidateAd();
            }
            if (midBannerItem != null) {
                midBannerItem.invalidateAd();
            }
            if (bottomBannerItem != null) {
                bottomBannerItem.invalidateAd();
            }
        }
    }

    /**
     * Kept so that onAutoRefresh can cancel a fetch still in flight before it starts a new one.
     */
    private AsyncCallableTask<Void, Void, Feed> fetchStockListTask;

    private ListView listView;

    /**
     * Both lists are cleared first, so each call replaces the whole content. For an empty feed the
     * lists stay empty, but the adapter is still reset, which empties the screen. Example: a feed
     * with a non-empty charts section and a non-empty resources section yields seven entries: top
     * banner, charts header, chart, resources header, mid banner, resources rows, bottom banner.
     */
    private void processStockListData(Feed stocks) {
        if (stockList != null) {
            stockList.clear();
        }
        if (sectionViews != null) {
            sectionViews.clear();
        }

        if (!stocks.isEmpty()) {
            stockList.add(new BannerListSection(topBanner));
            topBannerItem = new BannerStockListItem(emsAdItemHandler);
            sectionViews.add(topBannerItem);

            for (Section stockSection : stocks.getSections()) {
                // A header is added only for sections that have instruments; the section's own
                // rows are added either way.
                if (!stockSection.getStocks().getStocks().getInstruments().isEmpty()) {
                    stockList.add(new ListSectionHeader(stockSection));
                    sectionViews.add(new StockListItemHeader());
                }
                if (stockSection.getTitle().equals(stockTitleCharts)) {
                    stockList.add(new ListSectionChart(stockSection));
                    sectionViews.add(new StockListItemCharts());
                } else if (stockSection.getTitle().equals(stockTitleRessources)) {
                    stockList.add(new BannerListSection(midBanner));
                    midBannerItem = new BannerStockListItem(emsAdItemHandler);
                    sectionViews.add(midBannerItem);

                    stockList.add(new ListSectionStockAndCurrencies(stockSection));
                    sectionViews.add(new StockListItemStockAndCurrencies(R.layout.list_item_stock_info, true));
                } else if (stockSection.getTitle().equals(stockTitleCurrencies)) {
                    stockList.add(new ListSectionStockAndCurrencies(stockSection));
                    sectionViews.add(new StockListItemStockAndCurrencies(R.layout.list_item_stock_info, true));
                } else {
                    stockList.add(new ListSectionStockAndCurrencies(stockSection));
                    sectionViews.add(new StockListItemStockAndCurrencies(R.layout.list_item_stock_info, true));
                }
            }

            stockList.add(new BannerListSection(bottomBanner));
            bottomBannerItem = new BannerStockListItem(emsAdItemHandler);
            sectionViews.add(bottomBannerItem);
        }
        // The adapter is attached to the ListView again after every rebuild, not only the first
        // time.
        adapter.setItems(stockList, this.sectionViews);

        listView.setAdapter(adapter);
    }

    /**
     * Looks up the current stock ticker rubric from the application each time. onItemClick and the
     * refresh paths use this lookup, while openInstrument uses the rubric field passed to the
     * constructor.
     */
    private Rubric getRubric() {
        return NtvApplication.getCurrentApplication().getRubricProvider().getRubric(MenuItemType.STOCK_TICKER, null);
    }

    /**
     * A manual refresh does the same fetch as an auto refresh and also fires the tracking pixel
     * for this rubric and origin.
     */
    @Override
    public void onRefresh() {
        onAutoRefresh();
        PixelBroker.doAllPixelCalls(new RubricPixelItem(getRubric(), origin));
    }

    /**
     * The rubric is cast to StockRubric, so the provider must return one for MENU STOCK_TICKER.
     * The earlier task is cancelled first, so an older result cannot overwrite a newer one through
     * this field.
     */
    @Override
    public void onAutoRefresh() {
        stockRefresh.showLoadingIndicator(true);
        Rubric rubric = getRubric();
        cancelTask();
        fetchStockListTask = new AsyncCallableTask<Void, Void, Feed>(new FetchStockList((StockRubric) rubric)) {
            @Override
            protected void onSuccess(Feed feed) {
                processStockListData(feed);
                stockRefresh.showLoadingIndicator(false);
            }

            @Override
            protected void onError(Throwable t) {
                // A LoadingError cause carries a Feed in getData, and that Feed is rendered as if
                // the load had succeeded. Other errors leave the current list untouched and only
                // hide the indicator.
                if (t != null && t.getCause() instanceof LoadingError) {
                    LoadingError e = (LoadingError) t.getCause();
                    processStockListData(e.getData());
                }
                stockRefresh.showLoadingIndicator(false);
            }
        };
        fetchStockListTask.execute();
    }

    private void cancelTask() {
        if (fetchStockListTask != null) {
            fetchStockListTask.cancel(true);
        }
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }

    /**
     * The adapter's view type serves as the section index into stockList, and getItem supplies the
     * row index inside that section. A type of -1 or a null item means the row is ignored. Charts
     * sections never react. Resources and currencies rows open a detail fetch, and rows of any
     * other section go to onStockListClick.
     */
    @Override
    public void onItemClick(final AdapterView<?> adapterView,
                            final View view,
                            final int index,
                            final long l) {
        int section = adapter.getItemViewType(index);
        if (section > -1 && adapter.getItem(index) != null) {
            int indexItem = (int) adapter.getItem(index);
            Rubric rubric = getRubric();
            ListSection ls = stockList.get(section);
            Section sec = ls.getSection();
            // A row is skipped here only when the section is a SIMPLE_CONTAINER and also a
            // BannerListSection; either condition alone still lets it through.
            if (sec.getType() != Section.Type.SIMPLE_CONTAINER || !(ls instanceof BannerListSection)) {
                if (!stockTitleCharts.equals(sec.getTitle())) {
                    if (stockTitleRessources.equals(sec.getTitle()) || stockTitleCurrencies.equals(sec.getTitle())) {
                        openInstrument(ls.getItem(indexItem));
                    } else {
                        final StockInstrument stockInstrument = ls.getItem(indexItem);
                        // The rubric property key is the instrument id followed by ".urlParam", so
                        // an instrument with id 123 reads the property "123.urlParam".
                        stockInstrument.setUrlParameters(rubric.getProperty(stockInstrument.getInstrumentId() + ".urlParam"));
                        onStockListClick.onClick(stockInstrument, rubric);
                    }
                }
            }
        }

    }

    /**
     * Uses the constructor's rubric field. When that is null, or the fetch fails, a "currently not
     * available" toast is shown. A successful fetch that returns null is dropped without any
     * message.
     */
    private void openInstrument(final StockInstrument stockInstrument) {
        if (rubric != null) {
            new AsyncCallableTask<Void, Void, StockInstrument>(new FetchStockInstrument(((StockRubric) rubric).getStockIndexBaseUrl(), stockInstrument)) {
                @Override
                protected void onError(Throwable t) {
                    Toast.makeText(context, context.getString(R.string.message_info_currently_not_available), Toast.LENGTH_SHORT).show();
                }

                @Override
                protected void onSuccess(StockInstrument stockInstrument_) {
                    if (stockInstrument_ != null) {
                        onStockDetailListClick.onClick(stockInstrument_);
                    }
                }
            }.execute();
        } else {
            Toast.makeText(context, context.getString(R.string.message_info_currently_not_available), Toast.LENGTH_SHORT).show();
        }
    }
}
