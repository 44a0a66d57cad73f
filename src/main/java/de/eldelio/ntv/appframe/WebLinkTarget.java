package de.eldelio.ntv.appframe;

/**
 * A link to open in the app's web view, whatever it points at.
 */
public class WebLinkTarget {
    private final String url;

    public WebLinkTarget(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
