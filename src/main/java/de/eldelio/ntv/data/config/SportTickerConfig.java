package de.eldelio.ntv.data.config;

/**
 * The sport tickers of the configuration, as the newer parser reads them.
 */
public class SportTickerConfig extends TickerConfig {

    /**
     * One sport ticker of the configuration.
     */
    public static class Entry extends Sportticker {

        public Entry(final String type, final Layout layout, final String navigationId, final String optionTitle) {
            super(type, layout, navigationId, optionTitle);
        }
    }

    public void add(final Entry entry) {
        addTicker(entry);
    }
}
