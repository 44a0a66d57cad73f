/*
 * Extends a user agent with " ntvAgof (agof={...})". The JSON part carries "angebot" from a string
 * resource and "plattform" from the application config's access key. If building the JSON fails,
 * the incoming user agent is returned unchanged.
 */
package de.eldelio.ntv.appframe;

import de.eldelio.ntv.newsreader.lib.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fuegt der Spalte <code>useragent</code> den String "ntvAgof&lt;details..&gt;" hinzu.
 *
 * Details soll ein JSON-Objekt (String) enthalten
 * z.B. < detailsJson> = { "angebot" : "<angebotskennung>", "plattform" : "[mc]ndroid" }
 *
 */
class AgofUaDecorator implements UserAgentBuilder.UserAgentDecorator
{
    @Override
    public String decorate(final String userAgent)
    {
        StringBuilder sb = new StringBuilder(userAgent).append(" ntvAgof");
        NtvApplication application = NtvApplication.getCurrentApplication();
        try
        {
            JSONObject objectBuilder = new JSONObject();
            objectBuilder.put("angebot", application.getString(R.string.daltalix_angebotskennung));
            objectBuilder.put("plattform", application.getApplicationConfig().getAccessKey());
            // For example, a base "UA" becomes roughly UA ntvAgof
            // (agof={"angebot":"a","plattform":"b"}).
            sb.append(" (agof=").append(objectBuilder.toString()).append(")");
        }
        catch (JSONException e)
        {
            // The partly built StringBuilder is discarded, so no stray " ntvAgof" is left behind.
            return userAgent;
        }
        return sb.toString();
    }
}
