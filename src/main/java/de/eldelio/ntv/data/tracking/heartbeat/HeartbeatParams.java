package de.eldelio.ntv.data.tracking.heartbeat;

import de.eldelio.ntv.data.tracking.Pixel;

/**
 * Parameter der Heartbeat-Messung eines Videos (Pixel vom Typ "heartbeat").
 */
public class HeartbeatParams extends Pixel {

    private static final long serialVersionUID = 8818706437049361127L;

    public HeartbeatParams(final String name, final String value, final String event, final String comment) {
        super(name, value, event, comment);
    }

    /**
     * The IVW path the heartbeat is counted under (the pixel's value).
     */
    public String getIvwCode() {
        return getValue();
    }

    public String ivwPath() {
        return getIvwCode();
    }
}
