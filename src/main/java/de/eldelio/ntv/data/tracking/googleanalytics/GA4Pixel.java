package de.eldelio.ntv.data.tracking.googleanalytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import de.eldelio.ntv.data.tracking.Pixel;

/**
 * GA4-Daten einer Seite: das Ereignis (z.B. "screen_view") und seine Parameter, die der Feed als
 * JSON-Objekt im Wert des Pixels liefert.
 */
public class GA4Pixel extends Pixel implements GA4Event {

    private static final long serialVersionUID = -2246800406136016457L;

    private static final String JSON_PARAMS = "params";

    /**
     * Supplies the screen data (the page path) when the event is sent.
     */
    public interface ScreenDataProvider extends Serializable {
        String getScreenData();
    }

    private final HashMap<String, String> params = new HashMap<String, String>();
    private ScreenDataProvider screenDataProvider;

    /**
     * A value that is no JSON object gives no parameters.
     */
    public GA4Pixel(final String value, final String event) {
        super("ga4", value, event, null);
        if (value != null) {
            try {
                readParams(new JSONObject(value));
            } catch (final JSONException e) {
                // no parameters
            }
        }
    }

    public GA4Pixel(final JSONObject json) {
        super(json);
        final JSONObject jsonParams = json.optJSONObject(JSON_PARAMS);
        if (jsonParams != null) {
            readParams(jsonParams);
        }
    }

    private void readParams(final JSONObject json) {
        for (final Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            final String key = keys.next();
            params.put(key, json.optString(key));
        }
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        final JSONObject json = super.toJSON();
        json.put(JSON_PARAMS, new JSONObject(params));
        return json;
    }

    @Override
    public String getEventType() {
        return getEvent();
    }

    /**
     * The parameters, the map itself.
     */
    @Override
    public Map<String, String> getParams() {
        return params;
    }

    public ScreenDataProvider getScreenDataProvider() {
        return screenDataProvider;
    }

    public void setScreenDataProvider(final ScreenDataProvider screenDataProvider) {
        this.screenDataProvider = screenDataProvider;
    }
}
