/*
 * Renders a section header row. The list_header layout is inflated only when no recycled view is
 * given, with its title TextView kept in a ViewHolder stored in the tag. On every call, the colors
 * come from the style of the section's effective style key, and the title is set in upper case.
 * The row is disabled, so the list treats it as not clickable.
 */
package de.eldelio.ntv.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.eldelio.ntv.adapter.stock.ListSection;
import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.styles.Style;
import de.eldelio.ntv.styles.StyleSet;

public class StockListItemHeader implements StockListItem
{
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup, ListSection section)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_header, viewGroup, false);

            viewHolder.headerText = (TextView) convertView.findViewById(R.id.titleText);

            convertView.setTag(viewHolder);
            ApplicationFont.applyFont(convertView);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Colors are set again on every call because a recycled view may have shown a section with
        // another style.
        Style style = StyleSet.getInstance(convertView.getResources()).getStyle(section.getSection().getEffectiveStyle());
        convertView.setBackgroundColor(style.getHeaderBackgroundColor(convertView.getContext()));
        viewHolder.headerText.setTextColor(style.getHeaderForegroundColor(convertView.getContext()));
        // toUpperCase without arguments uses the device's default locale.
        viewHolder.headerText.setText(section.getSection().getTitle().toUpperCase());

        return convertView;
    }

    @Override
    public boolean getEnable()
    {
        return false;
    }

    private static class ViewHolder
    {
        private TextView headerText;
    }
}
