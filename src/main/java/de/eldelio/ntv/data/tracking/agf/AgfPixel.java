package de.eldelio.ntv.data.tracking.agf;

import de.eldelio.ntv.data.tracking.Pixel;
import de.eldelio.ntv.data.tracking.agof.AgofPixel;

/**
 * Pixel der Videoreichweitenmessung (AGF); trägt dieselben Werte wie das AGOF-Pixel der Rubrik.
 */
public class AgfPixel extends Pixel {

    private static final long serialVersionUID = 7170127744306081546L;

    public AgfPixel(final String value, final String event, final String comment) {
        super("agf", value, event, comment);
    }

    /**
     * AGF parameter p5: the category code.
     */
    public String getP5() {
        return getValue();
    }

    /**
     * AGF parameter p16: the category path.
     */
    public String getP16() {
        return getComment();
    }

    /**
     * Null for a null AGOF pixel.
     */
    public static AgfPixel fromAgof(final AgofPixel agofPixel) {
        return agofPixel == null ? null : new AgfPixel(agofPixel.getValue(), agofPixel.getEvent(), agofPixel.getComment());
    }
}
