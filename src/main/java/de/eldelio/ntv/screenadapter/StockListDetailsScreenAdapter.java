/*
 * Shows a list for one stock instrument: a special header section holding the instrument, followed
 * by a section of related stocks and currencies when the fetched data has any. onAutoRefresh
 * starts two requests, one refreshing the header's instrument and one fetching the section that
 * processStockDetailListData turns into parallel section and row-view lists for StockListAdapter.
 * Tapping a row fetches that instrument's full data and hands it to the OnStockDetailListClick
 * listener. A counter shared by all requests keeps the loading indicator on while any of them is
 * running.
 */
package de.eldelio.ntv.screenadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.view.ViewCompat;

import de.eldelio.ntv.adapter.stock.ListSection;
import de.eldelio.ntv.adapter.stock.ListSectionSpecialHeader;
import de.eldelio.ntv.adapter.stock.ListSectionStockAndCurrencies;
import de.eldelio.ntv.adapter.stock.StockListAdapter;
import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.callables.FetchStock;
import de.eldelio.ntv.callables.FetchStockInstrument;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.config.StockRubric;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.stock.StockInstrument;
import de.eldelio.ntv.data.tracking.RubricPixelItem;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.refresh.AutoRefreshable;
import de.eldelio.ntv.refresh.Refreshable;
import de.eldelio.ntv.tasks.AsyncCallableTask;
import de.eldelio.ntv.tracking.PixelBroker;
import de.eldelio.ntv.view.StockListItem;
import de.eldelio.ntv.view.StockListItemStockAndCurrencies;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class StockListDetailsScreenAdapter implements AutoRefreshable, Refreshable, AdapterView.OnItemClickListener
{
	private ListView listView;
	/**
	 * Number of requests in flight; the indicator shows while it is above zero.
	 */
	private transient int loadingIndicatorOccupation = 0;
	/**
	 * Kept parallel to stockListViews: the section at each index is drawn with the row view at the
	 * same index, and onItemClick looks sections up by the adapter's view type.
	 */
	final List<ListSection> stockDetailListResult = new ArrayList<ListSection>();
	final List<StockListItem> stockListViews = new ArrayList<StockListItem>();
	Rubric rubric;
	private StockListAdapter adapter;
	private StockListScreenAdapter.StockRefresh stockRefresh;
	Section stockDetailList;
	private final OnStockDetailListClick onStockDetailListClick;
	/**
	 * Holds the current instrument; getStockInstrument reads it, so a successful refresh also
	 * changes which instrument later requests and header taps use.
	 */
	private final ListSectionSpecialHeader sectionSpecialHeader;
	private final String origin;

	public interface OnStockDetailListClick
	{
		void onClick(StockInstrument instument);
	}

	public StockListDetailsScreenAdapter(StockListScreenAdapter.StockRefresh stockRefresh, StockInstrument stockInstrument, Rubric rubric, OnStockDetailListClick onStockDetailListClick, final String origin)
	{
		this.rubric = rubric;
		this.onStockDetailListClick = onStockDetailListClick;
		this.origin = origin;
		adapter = new StockListAdapter();
		this.stockRefresh = stockRefresh;
		sectionSpecialHeader = new ListSectionSpecialHeader(stockInstrument);
	}

	public View getView(final LayoutInflater inflater, final ViewGroup parent)
	{
		final View view = inflater.inflate(R.layout.stocklist, parent, false);
		listView = (ListView) view.findViewById(android.R.id.list);
		// Lets the list cooperate with a nested scrolling parent.
		ViewCompat.setNestedScrollingEnabled(listView, true);

		listView.setOnItemClickListener(this);
		ApplicationFont.applyFont(view);
		return view;
	}

	private void processStockDetailListData(final Section section)
	{
		// Both lists are cleared and rebuilt together so they stay the same length.
		stockDetailListResult.clear();
		stockListViews.clear();

		// Without instruments both lists stay empty and the adapter is given empty lists.
		if (!section.getStocks().getStocks().getInstruments().isEmpty())
		{
			ListSectionStockAndCurrencies stockList = new ListSectionStockAndCurrencies(section);
			stockDetailListResult.add(sectionSpecialHeader);
			stockListViews.add(new StockListItemStockAndCurrencies(R.layout.list_item_stocklist_special_header, true));
			stockDetailListResult.add(stockList);
			stockListViews.add(new StockListItemStockAndCurrencies(R.layout.list_item_stock_info, true));
		}


		// listView is set by getView, so this must not run before the view exists.
		adapter.setItems(stockDetailListResult, stockListViews);
		listView.setAdapter(adapter);
	}

	public void onRefresh()
	{
		onAutoRefresh();
		PixelBroker.doAllPixelCalls(new RubricPixelItem(rubric, origin));
	}

	synchronized void occupyLoadingIndicator(final int requestOccupation)
	{
		// Example: onAutoRefresh adds 2, so the indicator shows; the first reply brings it to 1,
		// still shown, and the second to 0, hidden. Synchronized so concurrent updates do not lose
		// counts.
		this.loadingIndicatorOccupation += requestOccupation;
		final boolean visible = this.loadingIndicatorOccupation > 0;
		stockRefresh.showLoadingIndicator(visible);
	}

	public void onAutoRefresh()
	{
		if (rubric instanceof StockRubric)
		{
			// one occupation per request started below
			occupyLoadingIndicator(+2);

			FetchStockInstrument callable = new FetchStockInstrument(((StockRubric) rubric).getStockIndexBaseUrl(), getStockInstrument());
			new AsyncCallableTask<Void, Void, StockInstrument>(callable)
			{

				@Override
				protected void onError(final Throwable throwable)
				{
					occupyLoadingIndicator(-1);
				}

				@Override
				protected void onSuccess(final StockInstrument result)
				{
					occupyLoadingIndicator(-1);
					if (result != null)
					{
						// URL parameters come from the rubric property named after the instrument
						// id plus ".urlParam".
						result.setUrlParameters(rubric.getProperty(result.getInstrumentId() + ".urlParam"));
						// Set only when a result arrived.
						sectionSpecialHeader.setStockInstrument(result);
					}
				}
			}.execute();

			FetchStock callableStock = new FetchStock(getStockInstrument(), ((StockRubric) rubric).getStockIndexBaseUrl());
			new AsyncCallableTask<Void, Void, Section>(callableStock)
			{
				@Override
				protected void onError(final Throwable throwable)
				{
					occupyLoadingIndicator(-1);
				}

				@Override
				protected void onSuccess(final Section result)
				{
					occupyLoadingIndicator(-1);
					StockListDetailsScreenAdapter.this.stockDetailList = result;
					processStockDetailListData(result);
				}
			}.execute();
		}
	}

	private StockInstrument getStockInstrument()
	{
		return this.sectionSpecialHeader.getStockInstrument();
	}

	@Override
	public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id)
	{

		// The view type doubles as the section index; -1 or a null item leaves an empty
		// StockInstrument to be fetched.
		int sectionPosition = adapter.getItemViewType(position);
		StockInstrument stockInstrument = new StockInstrument();

		if (sectionPosition > -1 && adapter.getItem(position) != null)
		{
			// Section 0 is the special header and stands for the current instrument; other
			// sections give an Integer position into their own data.
			if (sectionPosition > 0)
			{
				final Integer dataPosition = (Integer) adapter.getItem(position);
				final ListSection section = stockDetailListResult.get(sectionPosition);
				stockInstrument = section.getItem(dataPosition);

			}
			else
			{
				stockInstrument = getStockInstrument();
			}
		}
		occupyLoadingIndicator(+1);
		FetchStockInstrument callable = new FetchStockInstrument(((StockRubric) rubric).getStockIndexBaseUrl(), stockInstrument);
		new AsyncCallableTask<Void, Void, StockInstrument>(callable)
		{
			@Override
			protected void onError(final Throwable throwable)
			{
				occupyLoadingIndicator(-1);
			}

			@Override
			protected void onSuccess(final StockInstrument result)
			{
				occupyLoadingIndicator(-1);
				// The listener is only called with a non-null result; errors just release the
				// indicator.
				if (result != null)
				{
					onStockDetailListClick.onClick(result);
				}
			}
		}.execute();
	}

	@Override
	public boolean isRefreshable()
	{
		return true;
	}
}
