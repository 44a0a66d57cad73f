/*
 * Fixed set of instrument categories, each with a numeric id, a German display label and a default
 * chart timeframe; three default to INTRADAY and the other four to ONE_YEAR.
 */
package de.eldelio.ntv.data.stock;

/**
 * Kategorie eines Börseninstruments. Der Konstantenname ist der code im Feed (instrumentcategory).
 */
public enum Category {
    STOCK(1, "Aktien", Timeframe.ONE_YEAR),
    INDEX(2, "Indizes", Timeframe.INTRADAY),
    FUND(3, "Fonds", Timeframe.ONE_YEAR),
    CURRENCY(4, "Devisen", Timeframe.INTRADAY),
    COMMODITY(5, "Rohstoffe", Timeframe.INTRADAY),
    BOND(6, "Anleihen", Timeframe.ONE_YEAR),
    CERTIFICATE(7, "Zertifikate", Timeframe.ONE_YEAR);

    private final int id;
    private final String name;
    private final Timeframe defaultTimeframe;

    Category(final int id, final String name, final Timeframe defaultTimeframe) {
        this.id = id;
        this.name = name;
        this.defaultTimeframe = defaultTimeframe;
    }

    public int getId() {
        return id;
    }

    /**
     * Gives the German label, not the constant name that name() returns; for example "Aktien" for
     * STOCK.
     */
    public String getName() {
        return name;
    }

    public Timeframe getDefaultTimeframe() {
        return defaultTimeframe;
    }
}
