package de.eldelio.ntv.data.config;

/**
 * The sport tickers of the YAML configuration.
 */
public class SportstickerList extends Tickers {

    public void add(final Sportticker sportticker) {
        addTicker(sportticker);
    }
}
