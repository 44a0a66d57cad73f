package de.eldelio.ntv.data;

import de.eldelio.ntv.data.stock.StockIndex;

import java.io.Serializable;

/**
 * Die Kurse, die ein Börsenticker zeigt, und woher sie stammen.
 */
public class StockTicker implements Serializable {

    private static final long serialVersionUID = -3470851938862342870L;

    private final StockIndex stocks;
    private final String source;

    public StockTicker(final StockIndex stocks) {
        this(stocks, null);
    }

    public StockTicker(final StockIndex stocks, final String source) {
        this.stocks = stocks;
        this.source = source;
    }

    public StockIndex getStocks() {
        return stocks;
    }

    public StockIndex getIndex() {
        return stocks;
    }

    /**
     * Name of the source of the courses, null when not known.
     */
    public String getSource() {
        return source;
    }
}
