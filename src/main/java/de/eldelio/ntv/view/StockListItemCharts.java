/*
 * Builds a stock list row holding a chart gallery with a row of indicator points. When there is no
 * recycled view, it inflates the layout, gives the gallery a StockListGalleryAdapter for the
 * section, links a PointSlider with one point per gallery item, applies the app font and stores a
 * ViewHolder in the tag. A recycled view is returned as it is, still holding the adapter and
 * points it was built with.
 */
package de.eldelio.ntv.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import de.eldelio.ntv.adapter.stock.ListSection;
import de.eldelio.ntv.adapter.stock.StockListGalleryAdapter;
import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.newsreader.lib.R;

public class StockListItemCharts implements StockListItem
{
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup, ListSection section)
	{
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			Context context = viewGroup.getContext();
			LayoutInflater inflater = LayoutInflater.from(context);
			// The gallery adapter is built from the section's data once, at inflation time.
			StockListGalleryAdapter galleryAdapter = new StockListGalleryAdapter(inflater, section.getSection());

            convertView = inflater.inflate(R.layout.stocklist_list_item_gallery_list_item, viewGroup, false);

			viewHolder.charts = (AdapterView) convertView.findViewById(R.id.charts);
			viewHolder.charts.setAdapter(galleryAdapter);

            // The slider looks up R.id.charts inside the pointSlider view, so the charts gallery
            // must sit inside it or the constructor throws.
            viewHolder.pointSlider = new PointSlider(convertView.findViewById(R.id.pointSlider), R.id.charts, R.id.wrapper);
			// Clears any points the layout already holds so that the point count matches the
			// gallery.
			viewHolder.pointSlider.removePoints();
			for (int i = 0; i < galleryAdapter.getCount(); ++i)
			{
				viewHolder.pointSlider.addPoint(PointSlider.getImageView(context, R.drawable.pointslider_point));
			}

			convertView.setTag(viewHolder);
			ApplicationFont.applyFont(convertView);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		return convertView;
	}
	
	@Override
	public boolean getEnable() 
	{
		// in der Liste soll ein Klick auf diesen Wert nichts tun.
		return false;
	}
	
	private static class ViewHolder
	{
		PointSlider pointSlider;
		AdapterView charts;
	}
}
