/*
 * Lists search results, with each row showing an instrument's name, wpk and category name. The
 * list starts as null, and then the adapter reports no rows and getItem returns null.
 * setStockInstrumentList swaps the list without calling notifyDataSetChanged, so the caller has to
 * start the refresh.
 */
package de.eldelio.ntv.adapter.stock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.eldelio.ntv.data.stock.StockInstrument;
import de.eldelio.ntv.newsreader.lib.R;

import java.util.List;

public class StockSearchAdapter extends BaseAdapter {

	private static class ViewHolder {
		TextView name;
		TextView wpk;
		TextView instrumentCategory;
	}

	private List<StockInstrument> stockInstrumentList;
	private LayoutInflater layoutInflater;

	public StockSearchAdapter(final LayoutInflater layoutInflater) {
		this.layoutInflater = layoutInflater;
	}

	@Override
	public int getCount() {
		if (stockInstrumentList != null) {
			return stockInstrumentList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int i) {
		if (stockInstrumentList != null) {
			return stockInstrumentList.get(i);
		}
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		View view = convertView;
		if (view == null) {
			viewHolder = new ViewHolder();
			// New rows are inflated without a parent and tagged with a holder, so recycled views
			// skip the findViewById lookups.
			view = layoutInflater.inflate(R.layout.stock_search_list_item, null);
			viewHolder.name = (TextView) view.findViewById(R.id.name);
			viewHolder.wpk = (TextView) view.findViewById(R.id.wpk);
			viewHolder.instrumentCategory = (TextView) view.findViewById(R.id.instrumentCategory);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Reads the list directly. Rows are only asked for below getCount(), which is 0 while the
		// list is null.
		StockInstrument stockInstrument = stockInstrumentList.get(position);
		viewHolder.name.setText(stockInstrument.getName());
		viewHolder.wpk.setText(stockInstrument.getWpk());
		viewHolder.instrumentCategory.setText(stockInstrument.getCategoryName());


		return view;
	}

	public void setStockInstrumentList(List<StockInstrument> stockInstrumentList) {
		this.stockInstrumentList = stockInstrumentList;
	}
}
