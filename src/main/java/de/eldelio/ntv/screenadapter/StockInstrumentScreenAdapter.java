/*
 * Shows one stock instrument's detail screen: a header with price and change, a table of daily and
 * yearly figures, a chart for a chosen time frame, two banner ads and a popup for picking the
 * instrument on another exchange. getView inflates the layout and starts loadStockInstrument,
 * whose asynchronous callbacks store the fetched instrument, trigger loadAbitrage once and call
 * fillView to rebuild the screen. loadAbitrage fills arbitrageStockIndex, builds the exchange
 * popup and rebuilds again. The fields stockInstrument, arbitrageStockIndex and currentTimeFrame
 * are shared state that callbacks and popup selections overwrite, and each rebuild reads their
 * latest values.
 */
package de.eldelio.ntv.screenadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import de.eldelio.ntv.adapter.stock.StockInstrumentSelectItemView;
import de.eldelio.ntv.adapter.stock.TimeFrameSelectItemView;
import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.callables.FetchStockArbitrageStocks;
import de.eldelio.ntv.callables.FetchStockInstrument;
import de.eldelio.ntv.callables.FetchStockInstrumentById;
import de.eldelio.ntv.data.ImageLoadingCallback;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.config.StockRubric;
import de.eldelio.ntv.data.stock.ChartUrlBuilder;
import de.eldelio.ntv.data.stock.StockIndex;
import de.eldelio.ntv.data.stock.StockInstrument;
import de.eldelio.ntv.data.stock.Timeframe;
import de.eldelio.ntv.data.stock.Trend;
import de.eldelio.ntv.data.tracking.RubricPixelItem;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.refresh.AutoRefreshable;
import de.eldelio.ntv.refresh.Refreshable;
import de.eldelio.ntv.tasks.AsyncCallableTask;
import de.eldelio.ntv.tasks.FetchImageTask;
import de.eldelio.ntv.tracking.PixelBroker;
import de.eldelio.ntv.util.adapter.ListDelegateAdapter;
import androidx.appcompat.widget.ListPopupWindow;
import de.eldelio.robotarms.util.StandardUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

public class StockInstrumentScreenAdapter implements Refreshable, AutoRefreshable
{
	/**
	 * Latest instrument data; replaced on each successful fetch and read by every rebuild, refresh
	 * and arbitrage request.
	 */
	private StockInstrument stockInstrument;
	/**
	 * Id given at construction; it is only used to fetch by id when no instrument object is at
	 * hand, and selections from the exchange popup do not change it.
	 */
	private String instrumentId;
	/**
	 * Null until the first rebuild picks a default; afterwards kept across rebuilds so the user's
	 * choice survives refreshes.
	 */
	private Timeframe currentTimeFrame;
	private Context context;
	private Rubric rubric;
	private StockListScreenAdapter.StockRefresh stockRefresh;
	private View view;
	private LayoutInflater inflater;
	/**
	 * Null until the first arbitrage request finishes; an empty StockIndex after a failed or null
	 * response, which stops loadStockInstrument from asking again.
	 */
	private StockIndex arbitrageStockIndex;
	private final String origin;

	public StockInstrumentScreenAdapter(StockListScreenAdapter.StockRefresh stockRefresh, StockInstrument stockInstrument, String instrumentId, Context context, Rubric rubric, final String origin)
	{
		this.stockInstrument = stockInstrument;
		this.instrumentId = instrumentId;
		this.context = context;
		this.rubric = rubric;
		this.stockRefresh = stockRefresh;
		this.origin = origin;
	}

	public View getView(final LayoutInflater inflater, final ViewGroup parent)
	{
		// Kept because the table builders inflate rows later, from asynchronous callbacks.
		this.inflater = inflater;
		view = inflater.inflate(R.layout.stock_instrument, parent, false);

		// Nothing is filled yet; the view stays empty until the fetch succeeds.
		loadStockInstrument(instrumentId, stockInstrument);

		ApplicationFont.applyFont(view);
		return view;
	}

	private void fillView()
	{
		// Banner positions 1 and 10 of the rubric go to the top and bottom slots; a new controller
		// pair is made on every rebuild.
		BannerAdController topAdController = new BannerAdController(view, R.id.topAd, false, BannerAdController.getContentUrlForAdContext(rubric.getName()));
		topAdController.setBanner(rubric.getBanner(1));
		BannerAdController bottomAdController = new BannerAdController(view, R.id.bottomAd, false, BannerAdController.getContentUrlForAdContext(rubric.getName()));
		bottomAdController.setBanner(rubric.getBanner(10));

		TextView nameInstument = (TextView) view.findViewById(R.id.nameInstrument);
		TextView wkn_isin = (TextView) view.findViewById(R.id.wkn_isin);
		ImageView chart = (ImageView) view.findViewById(R.id.chart);
		TextView time = (TextView) view.findViewById(R.id.time);
		final TableLayout table = (TableLayout) view.findViewById(R.id.table);
		// Cleared first because fillView runs again on each fetch, arbitrage load and time frame
		// change; without this the rows would pile up.
		table.removeAllViews();

		nameInstument.setText(stockInstrument.getName());
		wkn_isin.setText("WKN: " + stockInstrument.getWpk() + " - ISIN:" + stockInstrument.getIsin());
		// The pattern gives day.month.year and hours:minutes in 24-hour form, followed by " Uhr".
		time.setText(new SimpleDateFormat("dd.MM.yyyy HH:mm").format(stockInstrument.getCourseTimestamp()) + " Uhr");

		// Rows with a null value are skipped by createTableRow, so the table only lists figures
		// the response contained.
		createTableHead(table);
		createTableRow(table, "Eröffnung", stockInstrument.getFirstPrice());
		createTableRow(table, "Tageshoch", stockInstrument.getHighPrice());
		createTableRow(table, "Tagestief", stockInstrument.getLowPrice());
		createTableRow(table, "Vortag", stockInstrument.getYesterdayPrice());
		createTableRow(table, "Gehandelte Stück", stockInstrument.getCumulativeVolumeUnit());
		createTableRow(table, "52W-Hoch", stockInstrument.getHighPrice52Week());
		createTableRow(table, "52W-Tief", stockInstrument.getLowPrice52Week());
		createTableRow(table, "KGV(est.)", stockInstrument.getEarningsRatioPrice());
		createTableRow(table, "Dividendenrendite", stockInstrument.getNettoDividendYield());

		// Must run before loadChartImage because it sets the default currentTimeFrame that the
		// chart URL needs.
		createTimeFrameSpinner();

		loadChartImage(chart);
		ApplicationFont.applyFont(table);
	}

	private void loadChartImage(final ImageView chart)
	{
		// The URL depends on both the instrument and the chosen time frame, so each time frame
		// change fetches a different image.
		String url = ChartUrlBuilder.build(stockInstrument, currentTimeFrame);

		// Fetched asynchronously with CachingStrategy.NONE; the callback sets the bitmap on the
		// chart view captured in this rebuild.
		new FetchImageTask(url, FetchImageTask.CachingStrategy.NONE).execute(new ImageLoadingCallback()
		{
			@Override
			public void imageLoaded(final Bitmap image)
			{
				chart.setImageBitmap(image);
			}
		});
	}

	private void createTableHead(final TableLayout table)
	{
		View row = inflater.inflate(R.layout.stock_instrument_table_row_head, null);

		TextView course = (TextView) row.findViewById(R.id.course);
		TextView difference_number = (TextView) row.findViewById(R.id.diff_number);
		TextView difference_percent = (TextView) row.findViewById(R.id.diff_precent);

		// The trend drives the text colour of both change values and the row background, which is
		// red only for LOSS and green for every other trend.
		Trend trend = Trend.of(stockInstrument);
		int color = row.getResources().getColor(trend.colorText);

		course.setText(StandardUtil.formatDouble(stockInstrument.getActualCourse(), 2, 4));
		difference_number.setText(StandardUtil.formatDouble(stockInstrument.getDifference(), 2));
		difference_number.setTextColor(color);
		difference_percent.setText(StandardUtil.formatDouble(stockInstrument.getDifferencePercent(), 2) + "%");
		difference_percent.setTextColor(color);
		row.setBackgroundColor(row.getResources().getColor(trend == Trend.LOSS ? R.color.intention_backgroundStockRed : R.color.intention_backgroundStockGreen));

		// Dividers before and after give the head row a line on each side; each later row adds
		// only the one below it.
		inflater.inflate(R.layout.item_divider, table, true);
		table.addView(row);
		inflater.inflate(R.layout.item_divider, table, true);
	}

	private void createTableRow(final TableLayout table, final String caption, final Double value)
	{
		// Missing figures leave no row and no divider, so an instrument without a dividend yield
		// shows one row fewer.
		if (value == null || caption == null)
		{
			return;
		}

		View row = inflater.inflate(R.layout.stock_instrument_table_row, null);
		TextView captionView = (TextView) row.findViewById(R.id.caption);
		TextView valueView = (TextView) row.findViewById(R.id.value);

		captionView.setText(caption);
		valueView.setText(StandardUtil.formatMoney(value));
		table.addView(row);
		inflater.inflate(R.layout.item_divider, table, true);
	}

	private void createStockSpinner()
	{
		final TextView button = (TextView) view.findViewById(R.id.stockChoose);
		// The provider reads arbitrageStockIndex when the list is asked for, so it reflects the
		// index at that moment rather than at build time.
		ListDelegateAdapter.ListProvider<StockInstrument> listProvider = new ListDelegateAdapter.ListProvider<StockInstrument>()
		{
			@Override
			public List<StockInstrument> getList()
			{
				return arbitrageStockIndex.getInstruments();
			}
		};
		ListDelegateAdapter<StockInstrument> delegateAdapter =
				new ListDelegateAdapter<StockInstrument>(listProvider,
						new StockInstrumentSelectItemView(context));
		final ListPopupWindow popupWindow = new ListPopupWindow(context);
		popupWindow.setAnchorView(button);
		popupWindow.setAdapter(delegateAdapter);
		popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id)
			{
				// Picking an exchange loads that entry as the new instrument; the label shows its
				// exchange and a tracking pixel is sent for the rubric and origin.
				StockInstrument instrument = (StockInstrument) adapterView.getAdapter().getItem(position);
				loadStockInstrument(instrument.getInstrumentId(), instrument);
				button.setText(instrument.getExchange());
				popupWindow.dismiss();
				PixelBroker.doAllPixelCalls(new RubricPixelItem(rubric, origin));
			}
		});

		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				popupWindow.show();
			}
		});
		// Initial label: the exchange of the arbitrage entry with the current instrument's id, if
		// there is one; otherwise the layout's text stays.
		if (arbitrageStockIndex != null && stockInstrument != null) {
			final StockInstrument instrument = arbitrageStockIndex.findArbitrageStockInstrument(stockInstrument.getInstrumentId());

			if (instrument != null) {
				button.setText(StandardUtil.noNull(instrument.getExchange()));
			}
		}
	}

	private void createTimeFrameSpinner()
	{
		// All Timeframe values are offered, in declaration order.
		final List<Timeframe> timeframeList = Arrays.asList(Timeframe.values());

		if (currentTimeFrame == null)
		{
			currentTimeFrame = TimeframeChooser.getDefault(stockInstrument);
		}

		final TextView button = (TextView) view.findViewById(R.id.timeChoose);
		ListDelegateAdapter.ListProvider<Timeframe> listProvider = new ListDelegateAdapter.ListProvider<Timeframe>()
		{
			@Override
			public List<Timeframe> getList()
			{
				return timeframeList;
			}
		};
		ListDelegateAdapter<Timeframe> delegateAdapter =
				new ListDelegateAdapter<Timeframe>(listProvider,
						new TimeFrameSelectItemView(context));
		final ListPopupWindow popupWindow = new ListPopupWindow(context);
		popupWindow.setAnchorView(button);
		popupWindow.setAdapter(delegateAdapter);
		popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id)
			{
				// Stores the choice before fillView, which rebuilds the table and reloads the
				// chart with the new frame.
				currentTimeFrame = (Timeframe) adapterView.getAdapter().getItem(position);
				button.setText(currentTimeFrame.getFrame());
				popupWindow.dismiss();
				fillView();
				PixelBroker.doAllPixelCalls(new RubricPixelItem(rubric, origin));
			}
		});
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				popupWindow.show();
			}
		});

		button.setText(currentTimeFrame.getFrame());
	}

	private void loadStockInstrument(final String instrumentId, final StockInstrument stockInstrument)
	{
		// Without a rubric nothing is fetched and the screen stays as it was.
		if (rubric != null)
		{
			if (stockInstrument != null)
			{
				// With an instrument object at hand, refetches its full data from the rubric's
				// stock index base URL; the cast needs the rubric to be a StockRubric.
				FetchStockInstrument callable = new FetchStockInstrument(((StockRubric) rubric).getStockIndexBaseUrl(), stockInstrument);
				new AsyncCallableTask<Void, Void, StockInstrument>(callable)
				{
					// Errors are dropped; the screen keeps its previous content.
					@Override
					protected void onError(final Throwable throwable)
					{
					}

					@Override
					protected void onSuccess(final StockInstrument result)
					{
						if (result != null)
						{
							StockInstrumentScreenAdapter.this.stockInstrument = result;
							// The first successful load starts the arbitrage request; after that
							// only refreshes reload it.
							if (arbitrageStockIndex == null)
							{
								loadAbitrage();
							}

							fillView();
						}
					}
				}.execute();
			}
			else
			{
				// Without an object, fetches by id first, then calls this method again with the
				// result so the other branch loads the full data and fills the view.
				FetchStockInstrumentById callable = new FetchStockInstrumentById(instrumentId, ((StockRubric) rubric).getStockIndexBaseUrl());
				new AsyncCallableTask<Void, Void, StockInstrument>(callable)
				{
					@Override
					protected void onError(final Throwable throwable)
					{
					}

					@Override
					protected void onSuccess(final StockInstrument result)
					{
						if (result != null)
						{
							StockInstrumentScreenAdapter.this.stockInstrument = result;
							loadStockInstrument(result.getInstrumentId(), result);
						}
					}
				}.execute();
			}
		}
	}

	@Override
	public void onRefresh()
	{
		// A manual refresh does the same work as the automatic one and also sends a tracking
		// pixel.
		onAutoRefresh();
		PixelBroker.doAllPixelCalls(new RubricPixelItem(rubric, origin));
	}

	@Override
	public void onAutoRefresh()
	{
		// A refresh fetches the instrument's prices again and reloads the arbitrage index.
		loadStockInstrument(instrumentId, stockInstrument);
		loadAbitrage();
	}

	@Override
	public boolean isRefreshable()
	{
		return true;
	}

	private void loadAbitrage()
	{
		// Needs an instrument to ask for its other exchanges; before the first fetch nothing
		// happens.
		if (stockInstrument != null)
		{
			// The indicator is switched off again in both callbacks.
			stockRefresh.showLoadingIndicator(true);
			FetchStockArbitrageStocks callable = new FetchStockArbitrageStocks(stockInstrument, ((StockRubric) rubric).getStockIndexBaseUrl());
			new AsyncCallableTask<Void, Void, StockIndex>(callable)
			{
				@Override
				protected void onError(final Throwable throwable)
				{
					stockRefresh.showLoadingIndicator(false);
					// An empty index marks the request as done but, unlike success, neither builds
					// the exchange popup nor rebuilds the screen.
					arbitrageStockIndex = new StockIndex();
				}

				@Override
				protected void onSuccess(final StockIndex result)
				{
					stockRefresh.showLoadingIndicator(false);

					if (result != null)
					{
						arbitrageStockIndex = result;
					}
					else
					{
						arbitrageStockIndex = new StockIndex();
					}
					// The popup is built before fillView; fillView itself does not touch it.
					createStockSpinner();
					fillView();
				}
			}.execute();
		}
	}
}
