package de.eldelio.ntv.data.tracking.intern;

import de.eldelio.ntv.data.tracking.Pixel;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Internes Zählpixel: der Wert ist die aufzurufende URL, zu der weitere Parameter und die Quelle
 * (z.B. "push") kommen.
 */
public class InternPixel extends Pixel {

    private static final long serialVersionUID = -5094232457386129760L;

    private final HashMap<String, String> additionalParams = new HashMap<String, String>();
    private String source;

    public InternPixel(final String value, final String event, final String comment) {
        super("intern", value, event, comment);
    }

    public InternPixel(final JSONObject json) {
        super(json);
    }

    /**
     * The tracking system's name for the log.
     */
    public String getType() {
        return getName();
    }

    /**
     * Query parameters added to the URL; the map itself.
     */
    public Map<String, String> getAdditionalParams() {
        return additionalParams;
    }

    public String getSource() {
        return source;
    }

    public void setSource(final String source) {
        this.source = source;
    }
}
