/*
 * Holds one stock chart of an article as plain strings: the chart image URL, the current value,
 * the absolute and percentage change, and three identifiers of the instrument. Nothing is parsed
 * or checked here; each setter stores its value as given.
 */
package de.eldelio.ntv.data.content;

import java.io.Serializable;

/**
 * Ein Kurschart in einem Artikel: das Bild, der Kurs und die Veränderung des Instruments.
 */
public class StockChartInfo implements Serializable {

    private static final long serialVersionUID = -4417069402301316813L;

    private String chartUrl;
    /**
     * Kept as text, so number format and sign stay as the feed wrote them.
     */
    private String currentValue;
    private String change;
    private String changePercent;
    private String instrumentId;
    private String isin;
    private String arbitrageId;

    public String getChartUrl() {
        return chartUrl;
    }

    public void setChartUrl(final String chartUrl) {
        this.chartUrl = chartUrl;
    }

    public String getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(final String currentValue) {
        this.currentValue = currentValue;
    }

    /**
     * The change as the feed writes it (attribute change).
     */
    public String getChange() {
        return change;
    }

    /**
     * Stores the change field, which getChange returns; there is no setChange.
     */
    public void setTrend(final String change) {
        this.change = change;
    }

    public String getChangePercent() {
        return changePercent;
    }

    public void setChangePercent(final String changePercent) {
        this.changePercent = changePercent;
    }

    public String getInstrumentId() {
        return instrumentId;
    }

    public void setInstrumentId(final String instrumentId) {
        this.instrumentId = instrumentId;
    }

    public String getIsin() {
        return isin;
    }

    public void setIsin(final String isin) {
        this.isin = isin;
    }

    public String getArbitrageId() {
        return arbitrageId;
    }

    public void setArbitrageId(final String arbitrageId) {
        this.arbitrageId = arbitrageId;
    }
}
