/*
 * A sports section of type BOXING_TICKER that carries one BoxingTicker, set after construction,
 * and reports BOXING as its sport.
 */
package de.eldelio.ntv.data.content;

import util.DateFormatter;

import de.eldelio.ntv.data.boxing.BoxingTicker;
import de.eldelio.ntv.data.sport.Sports;

public class BoxingSection extends SportsSection {

    private BoxingTicker boxingTicker;

    public BoxingSection() {
        super(Section.Type.BOXING_TICKER);
    }

    public BoxingTicker getBoxingTicker() {
        return boxingTicker;
    }

    public void setBoxingTicker(final BoxingTicker boxingTicker) {
        this.boxingTicker = boxingTicker;
    }

    @Override
    public Sports getSport(){
        return Sports.BOXING;
    }

    /**
     * Checks only the ticker's item list and ignores its headline. setBoxingTicker must be called
     * first, because a null ticker makes this call throw a NullPointerException.
     */
    @Override
    public boolean isEmpty() {
        return DateFormatter.isEmpty(boxingTicker.getBoxingTickerItemList());
    }
}
