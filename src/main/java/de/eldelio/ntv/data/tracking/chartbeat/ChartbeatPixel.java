package de.eldelio.ntv.data.tracking.chartbeat;

import de.eldelio.ntv.data.tracking.Pixel;

import org.json.JSONObject;

/**
 * Chartbeat-Pixel: der Wert ist die Section, unter der Chartbeat die Seite zählt.
 */
public class ChartbeatPixel extends Pixel {

    private static final long serialVersionUID = 2312386180633419020L;

    public ChartbeatPixel(final String name, final String value, final String event, final String comment) {
        super(name, value, event, comment);
    }

    public ChartbeatPixel(final JSONObject json) {
        super(json);
    }

    public String getSection() {
        return getValue();
    }
}
