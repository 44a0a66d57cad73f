/*
 * Adds one row per instrument in the section's stock list. Count and items are read again from
 * section.getStocks().getStocks().getInstruments() on every call, so they follow that list.
 * getItem needs 0 <= pPosition < getItemCount().
 */
package de.eldelio.ntv.adapter.stock;

import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.stock.StockInstrument;

public class ListSectionStockAndCurrencies implements ListSection {
	private Section section;

	public ListSectionStockAndCurrencies(Section section) {
		this.section = section;
	}

	@Override
	public int getItemCount() {
		return section.getStocks().getStocks().getInstruments().size();
	}

	@Override
	public Section getSection() {
		return section;
	}

	@Override
	public StockInstrument getItem(int pPosition) {
		return section.getStocks().getStocks().getInstruments().get(pPosition);
	}

}
