/*
 * Shows a compact stock ticker: a retained fragment loads an index from a configured URL through a
 * loader and lays its instruments out two per row. onCreateView builds the container and starts
 * the first load, the refresher made in onCreate is started in onResume and stopped in onPause,
 * and each successful load stores the ticker and rebuilds the rows. A tap on the ticker opens the
 * stock ticker rubric.
 */
package app.stock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.NavigationProvider;
import de.eldelio.ntv.appframe.ViewHelper;
import de.eldelio.ntv.data.StockTicker;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.StockRubric;
import de.eldelio.ntv.data.stock.StockInstrument;
import de.eldelio.ntv.data.stock.Trend;
import de.eldelio.ntv.refresh.AbstractRefresher;
import de.eldelio.ntv.refresh.AutoRefreshable;

import app.util2.CommonUtils;
import app.util2.LogUtil;
import app.util2.ViewUtils;

import callable.loader.CallableLoaderCallbacks;
import callable.loader.ResultCallback2;

public class StockTickerFragment extends Fragment implements AutoRefreshable {

	/**
	 * Last loaded ticker; null until a load succeeds and set back to null on a failed load, and
	 * kept across activity recreation because the instance is retained.
	 */
	StockTicker stockTicker;
	private AbstractRefresher refreshManager;
	private static final String TAG = LogUtil.tagOf(StockTickerFragment.class);
	private ViewGroup container;

	private void updateTickerViews() {
		// Nothing is drawn until there is a ticker with instruments and the fragment is attached,
		// so an early call leaves the previous rows in place.
		if (stockTicker != null && getActivity() != null && stockTicker.getIndex() != null && stockTicker.getIndex().getInstruments() != null) {
			LayoutInflater layoutInflater = getActivity().getLayoutInflater();
			ImageView itemTendencyImageView = null;
			TextView itemNameTextView = null;
			View itemDivider = null;
			TextView itemCurrentCourseTextView = null;
			TextView itemDifferentTextView = null;
			LinearLayout itemLineaLayout = (LinearLayout) layoutInflater.inflate(
					R.layout.stock_ticker_values_horizontal, container, false);
			// Old rows are removed before rebuilding, so repeated loads replace rows instead of
			// appending.
			container.removeAllViews();
			for (int i = 0; i < stockTicker.getIndex().getInstruments().size(); i++) {

				// two instruments share one row; even indices start a new row
				if ((i % 2) == 0) {
					itemLineaLayout = (LinearLayout) layoutInflater.inflate(R.layout.stock_ticker_values_horizontal,
							container, false);
					itemTendencyImageView = (ImageView) itemLineaLayout
							.findViewById(R.id.tendency_indicator);
					itemNameTextView = (TextView) itemLineaLayout.findViewById(R.id.index_name);
					itemCurrentCourseTextView = (TextView) itemLineaLayout.findViewById(R.id.current_course);
					itemDifferentTextView = (TextView) itemLineaLayout.findViewById(R.id.difference);
					container.addView(itemLineaLayout);
					itemDivider = itemLineaLayout.findViewById(R.id.item_divider);
					// The divider starts hidden in each new row, so a row holding only one
					// instrument never shows it.
					ViewUtils.setVisibility(itemDivider, View.GONE);
				} else {
					itemTendencyImageView = (ImageView) itemLineaLayout.findViewById(R.id.tendency_indicator_2);
					itemNameTextView = (TextView) itemLineaLayout.findViewById(R.id.index_name_2);
					itemCurrentCourseTextView = (TextView) itemLineaLayout.findViewById(R.id.current_course_2);
					itemDifferentTextView = (TextView) itemLineaLayout.findViewById(R.id.difference_2);
					// Rows after the first show the divider once their second slot is filled; for
					// instrument 1 it stays hidden. Example: five instruments give rows (0,1),
					// (2,3), (4), and only the middle row shows it.
					if (i != 1) {
						itemDivider = itemLineaLayout.findViewById(R.id.item_divider);
						ViewUtils.setVisibility(itemDivider, View.VISIBLE);
					}
				}
				StockInstrument inst = stockTicker.getIndex().getInstruments().get(i);
				// Trend supplies both the arrow image and the text colour for the change value.
				Trend trend = Trend.of(inst);
				inst.getChangePercent();

				itemTendencyImageView.setImageResource(trend.drawable);
				itemTendencyImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				itemNameTextView.setText(inst.getName());

				int decimals = 0;
				// Names beginning with EUR request two decimal places for the value; every other
				// instrument requests none.
				if (inst.getName().startsWith("EUR")) {
					decimals = 2;
				}
				itemCurrentCourseTextView.setText(CommonUtils.formatGroupedDecimal(inst.getValue(), decimals));
				// The change percent gets one decimal and a percent sign.
				itemDifferentTextView.setText(CommonUtils.formatDecimal(inst.getChangePercent(), 1) + "%");
				itemDifferentTextView.setTextColor(getResources().getColor(trend.colorText));

				ViewHelper.prepareView(itemLineaLayout);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Redraws from the ticker kept on the retained instance, since a recreated activity brings
		// a new view hierarchy.
		updateTickerViews();
	}

	@Override
	public void onAutoRefresh() {
		String stockIndicesUrl = "";
		try {
			// If the rubric lookup throws, the loader is built with the initial value instead of a
			// configured URL.
			stockIndicesUrl = ((StockRubric) AppFrameAccess.getApplication(this).getRubricProvider().getRubric(
					MenuItemType.STOCK_TICKER, null)).getStockIndicesUrl();
		} catch (Exception e) {
		}
	        
		// restartLoader with id 0 replaces any existing loader for that id and starts a fresh
		// load.
		getLoaderManager().restartLoader(
				0,
				null,
				new CallableLoaderCallbacks(getActivity(), new StockTickerLoader(stockIndicesUrl, AppFrameAccess.getApplication(this)),
						new ResultCallback2<StockTicker>() {
							@Override
							public void onSuccess(StockTicker result) {
								onTickerLoaded(result);

							}

							public void onTickerLoaded(StockTicker result2) {
								stockTicker = result2;
								updateTickerViews();
							}

							@Override
							public void onError(Exception e) {
								// Only the field is cleared; rows already on screen stay until the
								// next successful load.
								stockTicker = null;
							}
						}));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps the ticker and the refresher across configuration changes.
		setRetainInstance(true);

		// The refresher gets this fragment as its auto-refresh target and the application's
		// scheduled executor.
		refreshManager = new AbstractRefresher(this, AppFrameAccess.getRuntime(this).getScheduledThreadPoolExecutor());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.section_content_stockticker, parent, false);
		container = (ViewGroup) root.findViewById(R.id.wrapper);
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentActivity activity = getActivity();
				if (activity instanceof NavigationProvider) {
					((NavigationProvider)activity).exhibit(AppFrameAccess.getActivityApplication(activity).getRubricProvider().getRubricByName("stockticker"), null);
				}
			}
		});		
		ViewHelper.prepareView(root);
		// Starts the first load at once instead of waiting for the refresher.
		onAutoRefresh();
		return root;

	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        container.removeAllViews();
    }


	@Override
	public void onPause() {
		super.onPause();
		// Paired with start in onResume, so the refresher only runs while the fragment is resumed.
		refreshManager.stop();
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshManager.start();
	}
}
