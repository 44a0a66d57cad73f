package de.eldelio.ntv.data.ads;

/**
 * A banner of the older feed format (ntv:banner), which names its size as a format.
 */
public class LegacyBanner extends Advertisement {

    private static final long serialVersionUID = -1577069716451566217L;

    private String format;

    public String getFormat() {
        return format;
    }

    public void setFormat(final String format) {
        this.format = format;
    }
}
