/*
 * Builds or reuses one row of a stock list for the instrument at a given position of a
 * ListSection. The row shows the instrument's name, its formatted price, its percent change
 * coloured by trend, the quote time and a trend icon. The layout from resource is inflated only
 * when no view is passed in for reuse. Its child views are then cached in a ViewHolder stored as
 * the view's tag, so reused views skip the lookups. A null instrument hides the row. getEnable
 * reports the flag given at construction.
 */
package de.eldelio.ntv.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.eldelio.ntv.adapter.stock.ListSection;
import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.data.stock.StockInstrument;
import de.eldelio.ntv.data.stock.Trend;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.robotarms.util.StandardUtil;

import java.util.Date;

public class StockListItemStockAndCurrencies implements StockListItem
{
    /**
     * Set only by the constructor and returned by getEnable; this class does not read it itself.
     */
    private boolean enable = false;
    /**
     * Layout resource id to inflate; it must contain the five ids looked up below.
     */
    private int resource;

    public StockListItemStockAndCurrencies(int resource, boolean enable)
    {
        this.resource = resource;
        this.enable = enable;
    }

    /**
     * Caches the child views of one inflated row, so findViewById runs once per row view, not once
     * per bind.
     */
    private static class ViewHolder
    {
        private TextView stockName;
        private TextView actualCurse;
        private TextView difference;
        private TextView time;
        private ImageView triangle;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent, final ListSection listSection)
    {
        ViewHolder viewHolder = null;
        final StockInstrument p = listSection.getItem(position);

        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
            viewHolder.stockName = (TextView) convertView.findViewById(R.id.index_name);
            viewHolder.actualCurse = (TextView) convertView.findViewById(R.id.current_course);
            viewHolder.difference = (TextView) convertView.findViewById(R.id.difference);
            viewHolder.time = (TextView) convertView.findViewById(R.id.Time);
            viewHolder.triangle = (ImageView) convertView.findViewById(R.id.tendency_indicator);
            convertView.setTag(viewHolder);

            // Fonts are applied only to freshly inflated views; a reused view keeps the fonts it
            // was given then.
            ApplicationFont.applyFont(convertView);

        } else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Es gibt Listensektionen, welche nur maximal eine Liste anzeigen
        // dürfen. Sollten weniger Liste in einem Feed vorhanden sein, dann
        // muss die View mit Eintrag auch wieder "unsichtbar" geschalten
        // werden.
        if (p != null)
        {
            // Needed because a reused view may have been set to GONE by an earlier call with a
            // null instrument.
            convertView.setVisibility(View.VISIBLE);
            final Context context = convertView.getContext();
            viewHolder.stockName.setText(p.getName());
            final String actualValue = StandardUtil.formatMoney(p.getActualCourse());
            viewHolder.actualCurse.setText(actualValue);
            // The trend selects both the text colour of the percent change and the small triangle
            // drawable, so the two always match.
            final Trend trend = Trend.of(p);
            final String percentValue = StandardUtil.formatDouble(p.getDifferencePercent(), 2) + "%";
            viewHolder.difference.setText(percentValue);
            viewHolder.difference.setTextColor(context.getResources().getColor(trend.colorText));
            // The timestamp is read as milliseconds since the epoch, as Date expects, and only
            // hour and minute are shown.
            final String time = StandardUtil.formatDate(new Date(p.getCourseTimestamp()), "HH:mm");
            viewHolder.time.setText(time);
            viewHolder.triangle.setImageResource(trend.drawableSmall);
        } else
        {
            // GONE rather than INVISIBLE, so the hidden row takes no space in the list.
            convertView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean getEnable()
    {
        return enable;
    }

}
