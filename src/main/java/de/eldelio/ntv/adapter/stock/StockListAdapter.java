/*
 * Flattens an ordered list of ListSections into one ListView. Each section's rows are drawn by the
 * StockListItem at the same index in a parallel list, so setItems needs two lists of equal length
 * and order. Every lookup walks the sections and adds up getItemCount to find the section a flat
 * position falls in, and empty sections take up no positions.
 */
package de.eldelio.ntv.adapter.stock;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.eldelio.ntv.view.StockListItem;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class StockListAdapter extends BaseAdapter {
	private List<ListSection> listSectionList = new ArrayList<ListSection>();
	private List<StockListItem> listSectionViews = new ArrayList<StockListItem>();

	@SuppressWarnings("EmptyMethod")
	public StockListAdapter() {
	}

	@Override
	public boolean isEnabled(int pPosition) {
		// state holds the last flat position covered so far. With counts 2 and 3 it becomes 1 and
		// then 4, so position 3 falls in the second section.
		int state = -1;
		for (ListSection listSection : listSectionList) {

			if (listSection.getItemCount() > 0) {
				state += listSection.getItemCount();
			}

			if (pPosition <= state) {
				return listSectionViews.get(listSectionList.indexOf(listSection)).getEnable();
			}
		}
		return false;
	}

	@Override
	public int getCount() {
		int count = 0;
		for (ListSection listSection : listSectionList) {
			if (listSection.getItemCount() > 0) {
				count += listSection.getItemCount();
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the row's offset inside its section, not an item. With counts 2, 0, 3 and
		// position 3: size becomes 2, the empty section is skipped, size becomes 5, and the result
		// is 3 - 2 = 1.
		int size = 0;
		int lastSize = 0;
		for (ListSection listSection : listSectionList) {
			if (listSection.getItemCount() > 0) {
				size += listSection.getItemCount();

				if (position < size) {
					return position - lastSize;
				}
				lastSize = size;
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setItems(List<ListSection> pListSectionList, List<StockListItem> listSectionViews) {
		listSectionList.clear();
		listSectionList.addAll(pListSectionList);
		this.listSectionViews.clear();
		this.listSectionViews.addAll(listSectionViews);
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		// One view type per section, so the number of types changes with each setItems. A list
		// without sections still needs one type, as a ListView takes no adapter with none.
		return Math.max(1, listSectionViews.size());
	}

	@Override
	public int getItemViewType(int position) {
		int size = 0;
		for (ListSection listSection : listSectionList) {
			if (listSection.getItemCount() > 0) {
				size += listSection.getItemCount();

				if (position < size) {
					// The index also counts empty sections, so in that example the type is 2,
					// which matches the position of the section's StockListItem.
					return listSectionList.indexOf(listSection);
				}
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		// Needs 0 <= position < getCount(), because the section is picked by this type index.
		ListSection section = listSectionList.get(viewType);
		Integer positionInSection = (Integer) getItem(position);

		return listSectionViews.get(viewType).getView(positionInSection, convertView, parent, section);
	}
}
