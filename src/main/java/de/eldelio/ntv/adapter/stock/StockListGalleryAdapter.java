/*
 * Shows the instruments of a Section's stock list as gallery cells, each with a chart image, a
 * name, the current price and the percentage change. The constructor starts one image fetch per
 * instrument, keyed by the chart URL from ChartUrlBuilder. Each finished fetch stores its bitmap
 * in an in-memory map and refreshes the adapter. getView looks up the bitmap under the same URL
 * and keeps a cell invisible until its chart has arrived.
 */
package de.eldelio.ntv.adapter.stock;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.data.ImageLoadingCallback;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.stock.ChartUrlBuilder;
import de.eldelio.ntv.data.stock.StockInstrument;
import de.eldelio.ntv.data.stock.Trend;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.tasks.FetchImageTask;
import de.eldelio.robotarms.util.StandardUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockListGalleryAdapter extends BaseAdapter {

	private static class ViewHolder {
		TextView stockName;
		TextView actualCurse;
		TextView difference;
		ImageView image;
	}

	/**
	 * Maps chart URLs to bitmaps. Entries are only ever added, so the map grows for as long as the
	 * adapter lives.
	 */
	private final Map<String, Bitmap> cache = new HashMap<>();

	private final List<StockInstrument> stockInstrumentList;
	private final LayoutInflater layoutInflater;


	public StockListGalleryAdapter(final LayoutInflater layoutInflater, final Section section) {
		this.layoutInflater = layoutInflater;
		stockInstrumentList = section.getStocks().getStocks().getInstruments();
		for (StockInstrument stockInstrument : stockInstrumentList) {
			loadBitmap(stockInstrument);
		}
	}

	private void addBitmapToMemoryCache(final String key, final Bitmap bitmap) {
		// Keeps the first bitmap stored for a URL and ignores a null key or bitmap, so a failed
		// load leaves its cell hidden.
		if (getBitmapFromMemCache(key) == null && key != null && bitmap != null) {

			cache.put(key, bitmap);
		}
	}

	private Bitmap getBitmapFromMemCache(final String key) {
		return cache.get(key);
	}

	private void loadBitmap(final StockInstrument stockInstrument) {
		final String url = ChartUrlBuilder.build(stockInstrument, null);
		final Bitmap bitmap = getBitmapFromMemCache(url);

		// If two instruments share a chart URL, both can start a fetch before either finishes, and
		// only the first result is kept.
		if (bitmap == null) {
			new FetchImageTask(url, FetchImageTask.CachingStrategy.NONE).execute(new ImageLoadingCallback() {
				@Override
				public void imageLoaded(Bitmap image) {
					addBitmapToMemoryCache(url, image);
					// The refresh runs even when image is null, so cells are rebound after every
					// completed fetch.
					notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public int getCount() {
		return stockInstrumentList.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		View v = convertView;
		ViewHolder viewHolder = null;

		StockInstrument stockInstrumentEntry = stockInstrumentList.get(position);

		if (convertView == null) {
			viewHolder = new ViewHolder();
			v = layoutInflater.inflate(R.layout.stocklist_list_item_gallery, viewGroup, false);
			viewHolder.image = (ImageView) v.findViewById(R.id.StockImage);
			viewHolder.stockName = (TextView) v.findViewById(R.id.index_name);
			viewHolder.actualCurse = (TextView) v.findViewById(R.id.current_course);
			viewHolder.difference = (TextView) v.findViewById(R.id.difference);


			// Sets the image and the text line to ChartUrlBuilder's width and height, so the text
			// below stays exactly as wide as the image.
			ViewGroup.LayoutParams imageLayoutParams = viewHolder.image.getLayoutParams();
			imageLayoutParams.height = ChartUrlBuilder.getHeight();
			imageLayoutParams.width = ChartUrlBuilder.getWidth();
			viewHolder.image.setLayoutParams(imageLayoutParams);

			View lineOfText = v.findViewById(R.id.line_of_text);
			ViewGroup.LayoutParams lineOfTextLayoutParams = lineOfText.getLayoutParams();
			lineOfTextLayoutParams.width = ChartUrlBuilder.getWidth();
			lineOfText.setLayoutParams(lineOfTextLayoutParams);

			v.setTag(viewHolder);
			ApplicationFont.applyFont(v);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}

		// This key must be built exactly as in loadBitmap, with the null second argument too, or
		// the lookup misses the stored bitmap.
		final String key = ChartUrlBuilder.build(stockInstrumentEntry, null);
		Bitmap bitmap = getBitmapFromMemCache(key);
		viewHolder.image.setImageBitmap(bitmap);
		viewHolder.stockName.setText(stockInstrumentEntry.getName());
		viewHolder.actualCurse.setText(StandardUtil.formatMoney(stockInstrumentEntry.getActualCourse()));
		viewHolder.difference.setText(StandardUtil.formatDouble(stockInstrumentEntry.getDifferencePercent(), 2) + "%");
		viewHolder.difference.setTextColor(viewHolder.difference.getResources().getColor(Trend.of(stockInstrumentEntry).colorText));

		// INVISIBLE keeps the cell's space instead of removing it, so the gallery does not shift
		// when a chart arrives.
		if (bitmap != null) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.INVISIBLE);
		}

		return v;

	}
}
