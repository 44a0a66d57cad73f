package de.eldelio.ntv.notification.push2016;

import de.eldelio.ntv.appframe.NtvApplication;

import app.util2.IoUtils;
import network.HttpClient;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a league's team list (JSON) from the teams endpoint of the configuration, whose template
 * holds the league id as &lt;LEAGUE-ID&gt;.
 */
class LeagueDataClient
{
    private final NtvApplication application;
    private String teamsEndpointTemplate;

    LeagueDataClient( NtvApplication application )
    {
        this.application = application;
        refreshBaseUrl();
    }

    /**
     * Reads the teams endpoint again from the configuration, which may have changed.
     */
    void refreshBaseUrl()
    {
        teamsEndpointTemplate = application.getApplicationConfig().getBraviToTeamsEndpointTemplate();
    }

    String fetchLeagueData( String leagueId ) throws IOException
    {
        try (InputStream in = HttpClient.getInstance().get( teamsEndpointTemplate.replace( "<LEAGUE-ID>", leagueId ) ))
        {
            return IoUtils.readString( in );
        }
    }
}
