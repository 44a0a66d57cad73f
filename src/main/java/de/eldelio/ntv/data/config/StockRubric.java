/*
 * Extends a rubric of type STOCK_TICKER with six URL strings: the base URL of the instrument pages
 * and the URLs of the price lists. readFromJSON and toJSON first let Rubric handle its own fields
 * and then read or write the six URLs, each of them optional. A rubric written with toJSON
 * therefore gets its URLs back through readFromJSON. StockInstrumentMenuItem ties one instrument
 * to the rubric that shows it and takes its name and id from the instrument.
 */
package de.eldelio.ntv.data.config;

import de.eldelio.ntv.data.stock.StockInstrument;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Die Börsen-Rubrik: neben ihren Feeds die URLs der Kurslisten (Aktien, Indizes, Devisen,
 * Rohstoffe, Kennzahlen) und die Basis-URL der Instrument-Seiten.
 */
public class StockRubric extends Rubric {

    private static final long serialVersionUID = -8402711633457125566L;

    /**
     * A menu entry that opens one stock instrument.
     */
    public static class StockInstrumentMenuItem extends MenuItem {

        private final StockRubric stockRubric;
        private final StockInstrument stockInstrument;

        /**
         * The instrument must not be null, because its name and id are read here to fill the
         * inherited name and id fields.
         */
        public StockInstrumentMenuItem(final StockRubric stockRubric, final StockInstrument stockInstrument) {
            this.stockRubric = stockRubric;
            this.stockInstrument = stockInstrument;
            this.name = stockInstrument.getName();
            this.id = stockInstrument.getInstrumentId();
        }

        /**
         * The rubric that shows the instrument.
         */
        public StockRubric getStockRubric() {
            return stockRubric;
        }

        public StockInstrument getStockInstrument() {
            return stockInstrument;
        }
    }

    /**
     * All six URLs are null until readFromJSON or a setter fills them.
     */
    private String stockIndexBaseUrl;
    private String mainStocksUrl;
    private String stockIndicesUrl;
    private String currenciesUrl;
    private String resourcesUrl;
    private String indicationsUrl;

    public StockRubric() {
        // The menu item type is fixed here, so every StockRubric reports STOCK_TICKER.
        super(MenuItemType.STOCK_TICKER);
    }

    @Override
    public void readFromJSON(final JSONObject obj) throws JSONException {
        // The base fields are read first. Each URL then uses a null default, so a missing key sets
        // the field to null even if it held a value before.
        super.readFromJSON(obj);
        stockIndexBaseUrl = obj.optString("stockIndexBaseUrl", null);
        mainStocksUrl = obj.optString("mainStocksUrl", null);
        stockIndicesUrl = obj.optString("stockIndicesUrl", null);
        currenciesUrl = obj.optString("currenciesUrl", null);
        resourcesUrl = obj.optString("resourcesUrl", null);
        indicationsUrl = obj.optString("indicationsUrl", null);
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        // The base class's JSON is extended with the URLs. putOpt skips null values, so unset URLs
        // leave no key and read back as null.
        final JSONObject ret = super.toJSON();
        ret.putOpt("stockIndexBaseUrl", stockIndexBaseUrl);
        ret.putOpt("mainStocksUrl", mainStocksUrl);
        ret.putOpt("stockIndicesUrl", stockIndicesUrl);
        ret.putOpt("currenciesUrl", currenciesUrl);
        ret.putOpt("resourcesUrl", resourcesUrl);
        ret.putOpt("indicationsUrl", indicationsUrl);
        return ret;
    }

    /**
     * Base URL of the detail pages of the instruments (property detail.baseurl).
     */
    public String getStockIndexBaseUrl() {
        return stockIndexBaseUrl;
    }

    public void setStockIndexBaseUrl(final String stockIndexBaseUrl) {
        this.stockIndexBaseUrl = stockIndexBaseUrl;
    }

    public String getMainStocksUrl() {
        return mainStocksUrl;
    }

    public void setMainStocksUrl(final String mainStocksUrl) {
        this.mainStocksUrl = mainStocksUrl;
    }

    public String getStockIndicesUrl() {
        return stockIndicesUrl;
    }

    public void setStockIndicesUrl(final String stockIndicesUrl) {
        this.stockIndicesUrl = stockIndicesUrl;
    }

    public String getCurrenciesUrl() {
        return currenciesUrl;
    }

    public void setCurrenciesUrl(final String currenciesUrl) {
        this.currenciesUrl = currenciesUrl;
    }

    public String getResourcesUrl() {
        return resourcesUrl;
    }

    public void setResourcesUrl(final String resourcesUrl) {
        this.resourcesUrl = resourcesUrl;
    }

    public String getIndicationsUrl() {
        return indicationsUrl;
    }

    public void setIndicationsUrl(final String indicationsUrl) {
        this.indicationsUrl = indicationsUrl;
    }
}
