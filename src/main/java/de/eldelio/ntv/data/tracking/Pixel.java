package de.eldelio.ntv.data.tracking;

import org.json.JSONObject;

/**
 * Ein Tracking-Pixel aus einem Feed (ntv:pixel), das beim Ereignis getEvent() gesendet wird.
 */
public abstract class Pixel extends BasePixel {

    private static final long serialVersionUID = -3356913716359207493L;

    protected Pixel(final String name, final String value, final String event, final String comment) {
        super(name, value, event, comment);
    }

    protected Pixel(final JSONObject json) {
        super(json);
    }

    /**
     * The event that sends the pixel ("view", "click" ...).
     */
    public String getEventType() {
        return getEvent();
    }
}
