package de.eldelio.ntv.data.stock;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Eine Liste von Börseninstrumenten (ein Index, eine Kursliste oder die Börsenplätze eines
 * Wertpapiers).
 */
public class StockIndex implements Serializable {

    private static final long serialVersionUID = 1923017633410867263L;

    private final List<StockInstrument> instruments;
    private boolean indexList;

    public StockIndex() {
        instruments = new ArrayList<StockInstrument>();
    }

    /**
     * A copy with its own list; the instruments are shared.
     */
    public StockIndex(final StockIndex other) {
        instruments = new ArrayList<StockInstrument>(other.instruments);
        indexList = other.indexList;
    }

    /**
     * The instruments, the list itself.
     */
    public List<StockInstrument> getInstruments() {
        return instruments;
    }

    public void addInstrument(final StockInstrument instrument) {
        instruments.add(instrument);
    }

    public boolean isEmpty() {
        return instruments.isEmpty();
    }

    /**
     * Whether the list is a list of indices.
     */
    public boolean isIndexList() {
        return indexList;
    }

    public void setIndexList(final boolean indexList) {
        this.indexList = indexList;
    }

    /**
     * The entry of the instrument in this list of exchanges, null if it has none.
     */
    public StockInstrument findArbitrageStockInstrument(final String instrumentId) {
        if (instrumentId != null) {
            for (final StockInstrument instrument : instruments) {
                if (instrumentId.equals(instrument.getInstrumentId())) {
                    return instrument;
                }
            }
        }
        return null;
    }
}
