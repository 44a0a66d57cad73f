/*
 * Contract for one kind of stock list row: it builds or rebinds its view for a section and says
 * whether the row reacts to clicks.
 */
package de.eldelio.ntv.view;

import android.view.View;
import android.view.ViewGroup;

import de.eldelio.ntv.adapter.stock.ListSection;

public interface StockListItem
{
    View getView(int position, View convertView, ViewGroup viewGroup, ListSection section);
    boolean getEnable();
}
