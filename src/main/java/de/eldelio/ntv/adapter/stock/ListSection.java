/*
 * A block of rows in StockListAdapter, giving its row count, its backing Section and the
 * instrument at a row.
 */
package de.eldelio.ntv.adapter.stock;

import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.stock.StockInstrument;

public interface ListSection {
	int getItemCount();
	Section getSection();
	StockInstrument getItem(int pPosition);
}
