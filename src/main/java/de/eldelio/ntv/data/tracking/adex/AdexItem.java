package de.eldelio.ntv.data.tracking.adex;

/**
 * A {@code AdexItem} is a data object which known about the AdEX Pixel URL.
 */
public interface AdexItem
{

    /**
     * Returns the AdEX Pixel URL. This value may be null if no AdEX Pixel URL exists.
     */
    public TechnicalServicePixel getAdex();

}
