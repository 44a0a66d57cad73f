/*
 * Adds one fixed row for the given Section. The row has no instrument behind it, so getItem
 * returns null whatever position it is given.
 */
package de.eldelio.ntv.adapter.stock;

import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.stock.StockInstrument;

public class ListSectionHeader implements ListSection {
	private Section section;

	public ListSectionHeader(Section section) {
		this.section = section;
	}

	@Override
	public Section getSection() {
		return section;
	}

	@Override
	public StockInstrument getItem(int pPosition) {
		return null;
	}

	@Override
	public int getItemCount() {
		return 1;
	}
}
