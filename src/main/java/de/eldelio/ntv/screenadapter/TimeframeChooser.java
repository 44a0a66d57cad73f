/*
 * Picks the chart timeframe for an instrument: the default of its instrument category when both
 * are present, otherwise ONE_YEAR.
 */
package de.eldelio.ntv.screenadapter;

import de.eldelio.ntv.data.stock.StockInstrument;
import de.eldelio.ntv.data.stock.Timeframe;

public class TimeframeChooser {
    public static Timeframe getDefault(final StockInstrument stock) {
        Timeframe timeframe = Timeframe.ONE_YEAR;

        if ((stock != null) && (stock.getInstrumentCategory() != null)) {
            timeframe = stock.getInstrumentCategory().getDefaultTimeframe();
        }

        return timeframe;
    }
}
