/*
 * Holds the services configuration, which here consists only of an optional push configuration,
 * and converts it to and from JSON. The JSON constructor reads the pushConfiguration object if one
 * is present and otherwise leaves the field null. toJSON writes that key only when the field is
 * set, so an empty input object produces an empty object again.
 */
package de.eldelio.ntv.data.config;

import de.eldelio.ntv.notification.PushConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents the services configuration (e.g. Notifications) 
 * 
 *
 */
public class Services
{
    private PushConfiguration pushConfiguration;

    public Services()
    {
        super();
    }

    public Services(final JSONObject json) throws JSONException
    {
        final JSONObject servicesJson = json;

        // push configuration
        final JSONObject pushConfigurationJson = servicesJson.optJSONObject("pushConfiguration");
        // A missing or non-object pushConfiguration value leaves the field null.
        if (pushConfigurationJson != null)
        {
            pushConfiguration = new PushConfiguration(pushConfigurationJson);
        }
    }

    public void setPushConfiguration(final PushConfiguration configuration)
    {
        pushConfiguration = configuration;
    }

    public PushConfiguration getPushConfiguration()
    {
        return pushConfiguration;
    }

    public JSONObject toJSON() throws JSONException
    {
        final JSONObject serivces = new JSONObject();
        if (pushConfiguration != null)
        {
            final JSONObject pushConfigurationJson = pushConfiguration.toJSON();
            serivces.put("pushConfiguration", pushConfigurationJson);
        }
        return serivces;
    }

    /**
     * Returns null when a JSONException occurs, so callers must check the result.
     */
    public static Services fromJSON(final JSONObject json)
    {
        Services result = null;
        try
        {
            result = new Services(json);
        } catch (final JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }

}
