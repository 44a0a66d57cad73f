package de.eldelio.ntv.notification.push2016;

import android.content.Context;
import android.content.SharedPreferences;

import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.NtvApplication;

import app.util2.CommonUtils;
import app.util2.IoUtils;
import network.HttpClient;
import logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cache of stored data about team logos, by team number.  Periodically refreshed from the logo server.  See {@link BraviToManager#refresh(boolean)}.
 */
public class TeamLogoCache
{
    public static final String TAG = "i";
    /**
     * The main app.
     */
    private final NtvApplication application;
    /**
     * Data store.
     */
    private final SharedPreferences preferences;

    /**
     * Creates the team logo cache.  Favors the application and preferences from the given context.
     *
     * @param context the context
     */
    TeamLogoCache( Context context )
    {
        application = AppFrameAccess.from( context );
        preferences = context.getSharedPreferences( "teamlogos", Context.MODE_PRIVATE );
    }

    /**
     * Gets the team logo URL.
     *
     * @param team number used to identify the club
     * @return the URL built from the configured template, or the cached URL, or null if the URL is not known.
     */
    public String getLogoUrl( String team )
    {
        String urlTemplate = application.getApplicationConfig().getTeamLogoUrlTemplate();

        if (CommonUtils.hasText( urlTemplate ))
        {
            // For example, the template /logos/%team_id%.png with team 42 gives /logos/42.png. A
            // set template always takes precedence over cached URLs.
            return urlTemplate.replace( "%team_id%", team );
        }
        else
        {
            // No template is set, so check the cache.
            return preferences.getString( team, null );
        }
    }

    /**
     * Gets the current team logo URLs, perhaps by doing an HTTP request.
     */
    void updateLogos( boolean forceNew )
    {
        if (!CommonUtils.isEmpty( application.getApplicationConfig().getTeamLogosUrl() ))
        {
            // The default is the smallest long, so the first call always fetches.
            long lastUpdate = preferences.getLong( "last update", Long.MIN_VALUE );
            // For example, logos fetched at time t become stale from t + 43,200,000 ms, which is
            // 12 hours.
            if (forceNew || lastUpdate <= System.currentTimeMillis() - TimeUnit.HOURS.toMillis( 12 ))
            {
                try
                {
                    InputStream in = HttpClient.getInstance().get( application.getApplicationConfig().getTeamLogosUrl() );
                    String json = IoUtils.readString( in );
                    JSONObject logoMap = new JSONObject( json );
                    // An empty map leaves the old cache and timestamp in place, so the next call
                    // fetches again.
                    if (logoMap.length() > 0)
                    {
                        Iterator<String> keys = logoMap.keys();
                        // Cleared first so that teams missing from the new map lose their old URL.
                        // The timestamp is also cleared and written back below.
                        SharedPreferences.Editor edit = preferences.edit().clear();
                        while (keys.hasNext())
                        {
                            String key = keys.next();
                            edit.putString( key, logoMap.optString( key ) );
                        }
                        edit.putLong( "last update", System.currentTimeMillis() );
                        edit.apply();
                    }
                }
                catch (IOException | JSONException e)
                {
                    // On failure, the old cache and timestamp stay unchanged.
                    Logger.error( TAG, e );
                }
            }
        }
    }

}
