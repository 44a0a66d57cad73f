package de.eldelio.ntv.data.config;

/**
 * The tickers block of the configuration, under the name the newer parser uses.
 */
public class TickerConfig extends Tickers {
}
