package de.eldelio.ntv.data.tracking;

/**
 * A pixel that is sent whatever the tracking settings say (ad delivery counts of video banners).
 */
public class EnforcedPixel extends Pixel {

    private static final long serialVersionUID = 5513720718563061702L;

    private final Pixel pixel;

    public EnforcedPixel(final Pixel pixel) {
        super(pixel.getName(), pixel.getValue(), pixel.getEvent(), pixel.getComment());
        this.pixel = pixel;
    }

    /**
     * The wrapped pixel.
     */
    public Pixel getPixel() {
        return pixel;
    }
}
