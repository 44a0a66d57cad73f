package de.eldelio.ntv.notification.push2016;

import android.content.Context;

import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.sport.Sports;
import de.eldelio.ntv.notification.PushSubscriptionManager;

import logging.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This is the main center of activities for soccer push notifications.  It manages the user-defined notification preferences and leagues, the contents of which app components should access.  See
 * {@link #refresh(boolean)}.
 */
public class BraviToManager
{
    public static final String TAG = "g";
    /**
     * Fetches the data of the leagues.
     */
    private final LeagueDataClient leagueTeamsFetcher;
    /**
     * The team logo cache.
     */
    private final TeamLogoCache logoCache;
    /**
     * The main application
     */
    private final NtvApplication application;
    /**
     * Stores the subscription data.
     */
    private final SportsSubscriptionStore teamSubscriptions;

    public BraviToManager( Context context )
    {
        application = AppFrameAccess.from( context );
        teamSubscriptions = new SportsSubscriptionStore( application );
        logoCache = new TeamLogoCache( application );
        leagueTeamsFetcher = new LeagueDataClient( AppFrameAccess.from( context ) );
    }

    /**
     * @return the application's soccer push manager
     */
    public static BraviToManager get()
    {
        return NtvApplication.getCurrentApplication().getSportsPushManager();
    }

    private void loadLeagueTeams( final String league )
    {
        try
        {
            // Any failure is logged and the league's previously stored data is kept. The other
            // leagues still load.
            String result = leagueTeamsFetcher.fetchLeagueData( league );
            teamSubscriptions.saveLeagueData( league, result );
        }
        catch (Exception e)
        {
            Logger.warn( TAG, "error while loading teams list for league '" + league + "'", e );
        }
    }

    /**
     * Synchronously refreshes the league base URL and forces a reload of the team logo cache. should only be called asynchronously.
     */
    private void refreshAll()
    {
        // Logos are forced, which skips the 12 hour window in TeamLogoCache.
        leagueTeamsFetcher.refreshBaseUrl();
        logoCache.updateLogos( true );
    }

    /**
     * Refreshes the data model.  Such processing may take seconds to complete.  Use {@link #refreshAsync()} for a less performance-sensitive calls.
     */
    public void refresh( boolean forceNew )
    {
        // Synchronously reloads the cache.
        logoCache.updateLogos( forceNew );

        // Migrations are refreshed first because a changed map makes the league data reload at
        // once, even within the hour.
        boolean refreshMigrations = teamSubscriptions.refreshTeamIdMigrations( forceNew );
        // League data reloads when forced, after a migration change, or when no future sync time
        // is stored.
        if (forceNew || refreshMigrations || !teamSubscriptions.isSyncScheduled())
        {
            // Refresh leagues
            for (String league : (List<String>) getConfiguredLeagues())
            {
                // The next sync is scheduled even if these loads fail, so failed leagues are
                // retried only after the hour unless forced.
                loadLeagueTeams( league );
            }
            // Refresh should not be done again for one hour.
            teamSubscriptions.scheduleNextSync();
        }
    }

    /**
     * Runs {@link #refreshAll()} on the application's executor.
     */
    public void refreshAsync()
    {
        // Runs off the calling thread because refreshAll makes HTTP requests.
        application.getScheduledThreadPoolExecutor().execute( () -> BraviToManager.this.refreshAll() );
    }

    /**
     * @param topics the subscriptions
     * @return true if the given topics are in the set of allowed subscriptions
     */
    public boolean shouldNotify( Set topics )
    {
        // Silenced matches are never notified.
        Set silenced = new HashSet( teamSubscriptions.getSilencedMatches() );
        // Works on a copy so the stored silenced set is not changed. One silenced topic among the
        // given topics blocks the notification, even if other topics are desired.
        silenced.retainAll( topics );
        if (!silenced.isEmpty())
            return false;
        // Still have the responsibility to make sure this notification is desired.
        Set desiredKeys = teamSubscriptions.getDesiredKeys( getConfiguredLeagues() );
        // Only topics of desired teams in configured leagues, plus desired matches, count. Empty
        // topics or no overlap gives false.
        desiredKeys.retainAll( topics );
        return !desiredKeys.isEmpty();
    }

    public List getConfiguredLeagues()
    {
        return application.getApplicationConfig().getLeagueIds();
    }

    /**
     * See {@link SportsSubscriptionStore#getAllDesiredKeys()}.
     */
    public Set getDesiredKeys()
    {
        return teamSubscriptions.getAllDesiredKeys();
    }

    /**
     * @return the number of desired teams.
     */
    public int getDesiredTeamCount()
    {
        return teamSubscriptions.getDesiredTeams().size();
    }

    /**
     * Looks for the league which matches the given id.
     *
     * @param leagueId the league id to look for
     * @return a {@link SubscriptionKey} that corresponds to the given id, or null if it was not found
     */
    public SubscriptionKey findLeague( String leagueId )
    {
        for (SubscriptionKey league : (List<SubscriptionKey>) getLeagues())
        {
            // Null when no configured league has this id, or when its data lacks a name, since
            // getLeagues drops such leagues.
            if (leagueId.equals( league.key ))
                return league;
        }
        return null;
    }

    /**
     * Gets an entry for the choosable leagues.  See {@link SubscriptionKey}.
     *
     * @return the channels
     */
    public List getLeagues()
    {
        return teamSubscriptions.getLeagues( getConfiguredLeagues() );
    }

    /**
     * Gets the additions and removals that may be made to converge the current subscribed leagues with our persisted subscriptions.  See {@link #subscribeLeague(String, boolean)}.
     *
     * @return the {@link SubscriptionChanges}
     */
    public SubscriptionChanges getSubscriptionChanges()
    {
        return teamSubscriptions.getSubscriptionChanges( getConfiguredLeagues() );
    }

    public Rubric getSoccerSettingsRubric()
    {
        return application.getRubricProvider().findRubric( MenuItemType.SOCCER_PUSH_SETTINGS, null );
    }

    /**
     * @return the team logo cache
     */
    public TeamLogoCache getLogoCache()
    {
        return logoCache;
    }

    public int getTeamCountInLeague( SubscriptionKey league )
    {
        return teamSubscriptions.getDesiredTeamsInLeague( league ).size();
    }

    /**
     * Gets all possible teams for the given league.
     *
     * @param league the league channel id
     * @return a list of teams in that league
     */
    public List getTeamsForLeague( String league )
    {
        return teamSubscriptions.getTeamsForLeague( league );
    }

    /**
     * @return true if any topics have tracked subscriptions.
     */
    public boolean hasSubscriptions()
    {
        return teamSubscriptions.hasAnySubscriptions();
    }

    /**
     * Clears the stored subscriptions without actually unsubscribing.
     */
    public void clearSubscriptions()
    {
        teamSubscriptions.clearSubscriptions();
    }

    /**
     * @param series the league key
     * @return true if every single team in the league is subscribed to, with at least one notification type.
     */
    public boolean isLeagueFullySubscribed( String series )
    {
        return teamSubscriptions.isLeagueFullySubscribed( series );
    }

    public boolean supportsPush( Sports sport )
    {
        // Requires at least one configured league as well as the soccer sport.
        return sport == Sports.SOCCER && !getConfiguredLeagues().isEmpty();
    }

    /**
     * See {@link SportsSubscriptionStore#hasAnyTypeSubscribed(Team)}.
     */
    public boolean hasTeamSubscription( Team team )
    {
        return teamSubscriptions.hasAnyTypeSubscribed( team );
    }

    /**
     * See {@link SportsSubscriptionStore#isSubscribed(Team, EventType)}.
     */
    public boolean isSubscribed( Team team, EventType typ )
    {
        return teamSubscriptions.isSubscribed( team, typ );
    }

    public boolean isSilenced()
    {
        return teamSubscriptions.isSilenced();
    }

    /**
     * Called before mutating the subscription data.
     */
    protected void prepareChange()
    {
    }

    public void updateService()
    {
        PushSubscriptionManager.updateService( application );
    }

    //=========================MUTATORS======================

    /**
     * Sets whether the given series should be subscribed to
     *
     * @param league    the "leagues" key
     * @param subscribe true to subscribe all of the league's teams to everything (ALL event type), false to unsubscribe them.
     * @return true if the local model was changed
     */
    public boolean subscribeLeague( String league, boolean subscribe )
    {
        prepareChange();
        return teamSubscriptions.setLeagueSubscribed( league, subscribe );
    }

    /**
     * Toggles silencing of all notifications for this registered device.
     *
     * @param silenced true to silence the feed
     * @return true if the data model was changed
     */
    public boolean setSilenced( boolean silenced )
    {
        prepareChange();
        return teamSubscriptions.setSilenced( silenced );
    }

    public void applyChanges( SubscriptionChanges subscriptionChanges )
    {
        teamSubscriptions.applyChanges( subscriptionChanges );
        // Tracks the desired team count after applying. That count comes from the desired teams,
        // not from the applied changes.
        FootballPushTracker.trackClubSubscriptionsUpdated( getDesiredTeamCount(), application );
    }

    /**
     * Subscribes the given team to the event type.
     *
     * @param team team to be changed, must contain a valid teamId inside
     * @param type the event type
     * @return whether a change was made
     */
    public boolean subscribeTeam( Team team, EventType type )
    {
        prepareChange();
        // Subscribe now in the data model
        if (teamSubscriptions.subscribeTeams( type, team ))
        {
            // Tracked only when the model actually changed.
            FootballPushTracker.trackEventOn( team, type, application );
            return true;
        }
        return false;
    }

    /**
     * Unsubscribes from all football events of the given team.
     *
     * @param team the team to switch off
     * @return whether the local model was changed
     */
    public boolean unsubscribeTeam( Team team )
    {
        prepareChange();
        if (teamSubscriptions.unsubscribeTeams( team ))
        {
            FootballPushTracker.trackAllEventsOff( team, application );
            return true;
        }
        return false;
    }
}
