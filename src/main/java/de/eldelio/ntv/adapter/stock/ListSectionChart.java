/*
 * Stands for the whole wrapped Section as exactly one row. getItem returns null for any position,
 * since no single instrument backs that row.
 */
package de.eldelio.ntv.adapter.stock;

import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.stock.StockInstrument;

public class ListSectionChart implements ListSection {
	private Section section;


	public ListSectionChart(Section section) {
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
