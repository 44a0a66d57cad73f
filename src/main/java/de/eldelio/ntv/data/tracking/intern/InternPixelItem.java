package de.eldelio.ntv.data.tracking.intern;

/**
 * A {@code InternPixelItem} is a data object which known about the InternPixel URL.
 */
public interface InternPixelItem {

    public InternPixel getInternPixel();

    /**
     * Sets the pixel that getInternPixel returns.
     */
    public void setInternPixel(InternPixel url);

}
