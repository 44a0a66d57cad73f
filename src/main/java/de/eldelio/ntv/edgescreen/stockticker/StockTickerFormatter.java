/*
 * Turns a stock instrument into one styled ticker line: the short name, the current price with two
 * decimals, and the percent change with one decimal plus a percent sign, each with its own text
 * appearance.
 */
package de.eldelio.ntv.edgescreen.stockticker;

import android.content.Context;
import android.text.SpannableStringBuilder;

import de.eldelio.ntv.data.stock.StockInstrument;
import de.eldelio.ntv.edgescreen.R;
import de.eldelio.ntv.edgescreen.SpanFactory;
import de.eldelio.robotarms.util.StandardUtil;

public class StockTickerFormatter {
    private final SpanFactory spanFactory;
    private final Context context;

    public StockTickerFormatter(Context context) {
        this.context = context;
        spanFactory = new SpanFactory(context);
    }

    public CharSequence format(StockInstrument stockInstrument) {
        // A new builder per call, so the results of earlier calls are never changed.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        return appendDigest(sb, stockInstrument);
    }

    private CharSequence appendDigest(SpannableStringBuilder sb, StockInstrument stockInstrument) {
        String name = stockInstrument.getShortName();
        String actualCourse = StandardUtil.formatMoney(stockInstrument.getActualCourse(), 2);
        String percentDelta = StandardUtil.formatDouble(stockInstrument.getDifferencePercent(), 1) + "%";
        // Each part is preceded by two spaces, giving a line of two spaces, name, two spaces,
        // price, two spaces and change.
        sb.append("  ")
                .append(span(name, R.style.TextAppearance_StockTickerStartStockName))
                .append("  ")
                .append(span(actualCourse, R.style.TextAppearance_StockTickerStartActualCourse))
                .append("  ")
                .append(span(percentDelta, R.style.TextAppearance_StockTickerStartDifference));
        return sb;
    }

    private CharSequence span(String text, int style) {
        return spanFactory.span(text, style);
    }
}
