/*
 * Adds one row bound to a single, replaceable StockInstrument, which getItem returns for any
 * position. The section has no Section object. setStockInstrument only swaps the field, so a list
 * already on screen changes only after its adapter is notified.
 */
package de.eldelio.ntv.adapter.stock;

import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.stock.StockInstrument;

public class ListSectionSpecialHeader implements ListSection {

	StockInstrument stockInstrument;

	public ListSectionSpecialHeader(StockInstrument stockInstrument) {
		this.stockInstrument = stockInstrument;
	}


	@Override
	public StockInstrument getItem(int pPosition) {
		return stockInstrument;
	}

	public void setStockInstrument(StockInstrument stockInstrument) {
		this.stockInstrument = stockInstrument;
	}

	public StockInstrument getStockInstrument() {
		return stockInstrument;
	}

	@Override
	public int getItemCount() {
		return 1;
	}

	@Override
	public Section getSection() {
		return null;
	}
}
