/*
 * Fixed list of chart periods, with ids 1 to 8 in declaration order and a German label; Category
 * uses INTRADAY and ONE_YEAR as defaults.
 */
package de.eldelio.ntv.data.stock;

/**
 * Zeitraum eines Kurscharts. Die Id ist der Wert des URL-Parameters time.
 */
public enum Timeframe {
    INTRADAY(1, "1 Tag"),
    ONE_WEEK(2, "1 Woche"),
    ONE_MONTH(3, "1 Monat"),
    THREE_MONTHS(4, "3 Monate"),
    SIX_MONTHS(5, "6 Monate"),
    ONE_YEAR(6, "1 Jahr"),
    THREE_YEARS(7, "3 Jahre"),
    FIVE_YEARS(8, "5 Jahre");

    private final int id;
    private final String frame;

    Timeframe(final int id, final String frame) {
        this.id = id;
        this.frame = frame;
    }

    public int getId() {
        return id;
    }

    /**
     * The German label, for example "1 Woche" for ONE_WEEK.
     */
    public String getFrame() {
        return frame;
    }
}
