package de.eldelio.ntv.data.tracking.agof;

/**
 * A {@code AgofItem} is a data object which has an AGOF pixel URL.
 */
public interface AgofItem
{

    /**
     * Returns the AGOF Pixel URL. This value may be null if no AGOF Pixel URL exists.
     */
    public AgofPixel getAgof();

    /**
     * Sets the pixel that getAgof returns later.
     */
    public void setAgof(AgofPixel Agof);

}
