package de.eldelio.ntv.data.stock;

import de.eldelio.lit.ntv.android.R;

/**
 * Tendenz eines Kurses gegenüber dem Vortag, mit Symbol (groß und klein) und Textfarbe.
 */
public enum Trend {
    GAIN(R.drawable.tendency_gain, R.drawable.tendency_gain_small, R.color.intention_tendencyGain),
    LOSS(R.drawable.tendency_loss, R.drawable.tendency_loss_small, R.color.intention_tendencyLoss),
    STABLE(R.drawable.tendency_stable, R.drawable.tendency_stable_small, R.color.intention_tendencyStable);

    public final int drawable;
    public final int drawableSmall;
    public final int colorText;

    Trend(final int drawable, final int drawableSmall, final int colorText) {
        this.drawable = drawable;
        this.drawableSmall = drawableSmall;
        this.colorText = colorText;
    }

    /**
     * From the sign of the change in percent; no change is STABLE.
     */
    public static Trend of(final StockInstrument instrument) {
        final double change = instrument.getDifferencePercent();
        return change > 0 ? GAIN : change < 0 ? LOSS : STABLE;
    }
}
