package de.eldelio.ntv.notification.push2016;

import android.content.Context;
import android.content.SharedPreferences;

import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.ApplicationConfig;

import app.util2.CommonUtils;
import app.util2.IoUtils;
import network.HttpClient;
import logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data store for subscriptions to sport events, such as soccer events.
 *
 * @see BraviToManager
 */
class SportsSubscriptionStore
{
    public static final String TAG = "e";
    /**
     * This app's shared preferences.
     */
    private final SharedPreferences preferences;
    /**
     * Mapping of old team IDs to new team IDs.
     */
    private final Map teamIdMigrations = new HashMap();
    /**
     * Inverse of teamIdMigrations, new ID to old ID. It is filled only from the stored map when
     * the store is created.
     */
    private final Map reverseTeamIdMigrations = new HashMap();
    private final ApplicationConfig applicationConfig;

    SportsSubscriptionStore( Context context )
    {
        applicationConfig = AppFrameAccess.from( context ).getApplicationConfig();
        preferences = context.getSharedPreferences( "SportsNotificationPreferences", 0 );

        // Load previous team migrations
        try
        {
            // If the stored text is not a JSON object, the exception below leaves both maps empty.
            JSONObject migrationJon = new JSONObject( preferences.getString( "teamIdMigrationMap", "{}" ) );
            Iterator<String> keyIter = migrationJon.keys();
            while (keyIter.hasNext())
            {
                String key = keyIter.next();
                String value = migrationJon.optString( key );
                // Entries with no new ID are not migrations and are dropped.
                if (CommonUtils.hasText( value ))
                {
                    teamIdMigrations.put( key, value );
                    reverseTeamIdMigrations.put( value, key );
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the topic for the given team and event type.
     *
     * @param team the team
     * @param type the event type. Use EventTypes.ALL for every possible game event.
     * @return the topic
     */
    private String teamTopic( Team team, EventType type )
    {
        return topicFor( team.pushId, type );
    }

    /**
     * @param teamId second part of topic str
     * @param type   end of topic str
     * @return id_type
     */
    private String topicFor( String teamId, EventType type )
    {
        // For example, team ID 42 with a type whose id is goal gives football_42_goal. These are
        // the push topics that are compared against stored subscriptions and incoming notification
        // topics.
        return "football_" + teamId + "_" + type.id;
    }

    /**
     * Gets all the keys for every desired team in the list of leagues.
     *
     * @param leagues the league ids
     * @return the desired keys
     */
    private Set getDesiredKeysForLeagues( List<String> leagues )
    {
        // Get all the team ids
        Set teamIds = new HashSet();
        // Team IDs come from stored league data, so leagues not yet loaded contribute no teams.
        for (String league : leagues)
        {
            teamIds.addAll( getTeamIdsForLeague( league ) );
        }

        // Get all desired team ids
        Set<String> desiredTeamIds = new HashSet<String>( getDesiredTeams() );
        // Only teams found in one of the given leagues count. A desired team outside them adds no
        // keys.
        desiredTeamIds.retainAll( teamIds );

        // Get keys to subscribe
        Set<String> desiredSubscriptionKeys = new HashSet<String>();
        for (String teamId : desiredTeamIds)
        {
            desiredSubscriptionKeys.addAll( getStoredSet( desiredKeyFor( teamId ) ) );
        }
        // Match keys are added whatever the leagues are, so they remain even with an empty league
        // list.
        desiredSubscriptionKeys.addAll( getDesiredMatches() );
        return desiredSubscriptionKeys;
    }

    private String migrateTeamId( String teamId )
    {
        // IDs without a migration map to themselves.
        return CommonUtils.orDefault( (String) teamIdMigrations.get( teamId ), teamId );
    }

    private Set getTeamIdsForLeague( String league )
    {
        JSONArray teams = getLeagueData( league );
        int numTeams = teams == null ? 0 : teams.length();
        Set result = new HashSet( numTeams );
        for (int i = 0; i < numTeams; i++)
        {
            try
            {
                String teamId = teams.getJSONObject( i ).getString( "uID" );
                result.add( teamId );
                // Both the listed ID and its migrated ID are kept, so a team stored as desired
                // under either ID still matches its league.
                String migrated = migrateTeamId( teamId );
                if (CommonUtils.hasText( migrated ) && !migrated.equals( teamId ))
                    result.add( migrated );
            }
            catch (JSONException e)
            {
                // A bad entry is skipped, and the remaining teams are still read.
                Logger.error( TAG, "Could not read team id", e );
            }
        }
        return result;
    }

    private JSONArray getLeagueData( String league )
    {
        // Null when the league has no stored data or no teams array. Callers treat that as a
        // league with no teams.
        return getLeagueJson( league ).optJSONArray( "teams" );
    }

    /**
     * Returns the {@link SharedPreferences} key that corresponds to the substore of desired events for a given team.
     *
     * @param team the team in question
     * @return the desired substore key for that team
     */
    private String desiredKey( Team team )
    {
        return desiredKeyFor( team.pushId );
    }

    private String desiredKeyFor( String teamId )
    {
        // For example, team 42 is stored under the key desired42, which holds that team's topics.
        return "desired" + teamId;
    }

    private Set getStoredSet( String key )
    {
        return preferences.getStringSet( key, Collections.emptySet() );
    }

    /**
     * Gets a desired set of the stored preferences with the given key.
     * Though the set returned is mutable, any changes will not persist unless the returned set is committed using one of the {@link SharedPreferences} commit methods.
     *
     * @param key the desired subscription key
     * @return the set
     */
    private Set readStoredSet( String key )
    {
        return preferences.getStringSet( key, new HashSet<String>() );
    }

    /**
     * @return true if the data model currently shows that all notifications should be silenced.
     */
    boolean isSilenced()
    {
        return preferences.getBoolean( "silenced", false );
    }

    boolean isSyncScheduled()
    {
        // The default is the smallest long, so with no stored time a sync is never reported as
        // scheduled.
        return preferences.getLong( "next sync", Long.MIN_VALUE ) > System.currentTimeMillis();
    }

    /**
     * See {@link #subscribeTeams(EventType, Team...)}, {@link #unsubscribeTeams(Team...)}.
     *
     * @param subscribe true to subscribe all of the league's teams to everything (ALL event type), false to unsubscribe them.
     * @param league    the league that contains the teams in question.
     * @return true if the data model was changed
     */
    public boolean setLeagueSubscribed( String league, boolean subscribe )
    {
        List<Team> teams = getTeamsForLeague( league );
        // An empty league gives an empty array, and both branches then report no change.
        Team[] arrayed = teams.toArray( new Team[teams.size()] );
        if (subscribe)
        {
            return subscribeTeams( EventType.ALL, arrayed );
        }
        else
        {
            return unsubscribeTeams( arrayed );
        }
    }

    /**
     * @param silenced true to silence the feed
     * @return true if the data model was changed
     */
    boolean setSilenced( boolean silenced )
    {
        // Writes only when the value differs, so the return value tells callers whether anything
        // happened.
        if (isSilenced() == silenced)
            return false;
        preferences.edit().putBoolean( "silenced", silenced ).apply();
        return true;
    }

    /**
     * Commits the given addition and removal changes to subscription topics.
     *
     * @param changes the set of additions and removals to commit
     */
    void applyChanges( SubscriptionChanges changes )
    {
        Set<String> stored = new HashSet<String>( readStoredSet( "subscriptions" ) );
        // Additions are applied before removals, so a key present in both sets ends up not stored.
        stored.addAll( changes.added );
        stored.removeAll( changes.removed );
        preferences.edit().putStringSet( "subscriptions", stored ).apply();
    }

    /**
     * Stores the JSON string for a league's data.
     *
     * @param league   the league number
     * @param jsonData the league data, presumably JSON-encoded
     */
    void saveLeagueData( String league, String jsonData )
    {
        // For example, league 7 is kept under league7, the same key getLeagueJson reads.
        preferences.edit().putString( "league" + league, jsonData ).apply();
    }

    /**
     * Adds the given {@link EventType} to the topic subscription list for every given {@code Team}.
     *
     * @param eventToAdd the event to add
     * @param teams      the passed teams.
     */
    boolean subscribeTeams( EventType eventToAdd, Team... teams )
    {
        SharedPreferences.Editor edit = preferences.edit();
        boolean modified = false;
        Set<String> desiredKeys = getDesiredTeams();
        for (Team team : teams)
        {
            String key = desiredKey( team );
            Set<String> permutations = new HashSet<String>( readStoredSet( key ) );
            // Only a newly added topic marks the team. Asking again for the same type changes
            // nothing and returns false. A specific type and ALL are stored as separate topics.
            if (permutations.add( teamTopic( team, eventToAdd ) ))
            {
                edit.putStringSet( key, permutations );
                desiredKeys.add( team.pushId );
                modified = true;
            }
        }
        if (modified)
        {
            edit.putStringSet( "desired teams", desiredKeys );
            // Written with commit rather than apply, so the change is on disk before the method
            // returns.
            edit.commit();
        }
        return modified;
    }

    /**
     * Same as subscribeTeams, but for raw team IDs where no Team object exists, such as migrated
     * IDs.
     */
    boolean subscribeTeamIds( EventType eventToAdd, String... teamIds )
    {
        SharedPreferences.Editor edit = preferences.edit();
        boolean modified = false;
        Set<String> desiredKeys = getDesiredTeams();
        for (String teamId : teamIds)
        {
            String key = desiredKeyFor( teamId );
            Set<String> permutations = readStoredSet( key );
            if (permutations.add( topicFor( teamId, eventToAdd ) ))
            {
                edit.putStringSet( key, permutations );
                desiredKeys.add( teamId );
                modified = true;
            }
        }
        if (modified)
        {
            edit.putStringSet( "desired teams", desiredKeys );
            edit.commit();
        }
        return modified;
    }

    /**
     * Unsubscribes all topics associated with all given teams.
     *
     * @param teams the teams to change.
     */
    public boolean unsubscribeTeams( Team... teams )
    {
        SharedPreferences.Editor edit = preferences.edit();
        boolean modified = false;
        for (Team team : teams)
        {
            String key = desiredKey( team );
            // Only teams with a stored topic set count as changed. The whole set is removed,
            // dropping every event type at once.
            if (preferences.contains( key ))
            {
                edit.remove( key );
                Set<String> desiredTeams = readStoredSet( "desired teams" );
                if (desiredTeams.remove( team.pushId ))
                    edit.putStringSet( "desired teams", desiredTeams );
                modified = true;
            }
        }
        if (modified)
            edit.apply();
        return modified;
    }

    /**
     * @param force true if the HTTP request should be made even if the URL is expected to return the same object
     * @return true if the team migration map was changed and saved to preferences.
     */
    public boolean refreshTeamIdMigrations( boolean force )
    {
        String lastKnownUrl = preferences.getString( "lastTeamMigrationUrl", null );
        String url = applicationConfig.getTeamIdMigrationUrl();
        // Fetches only when forced or when the configured URL differs from the last URL whose map
        // was saved. With no URL and no force, nothing is fetched.
        if (force || (url != null && !url.equals( lastKnownUrl )))
        {
            try
            {
                InputStream in = HttpClient.getInstance().get( url );
                JSONObject json = new JSONObject( IoUtils.readString( in ) );
                HashMap newMigrations = new HashMap( json.length() );
                Iterator<String> keyIter = json.keys();
                while (keyIter.hasNext())
                {
                    String key = keyIter.next();
                    newMigrations.put( key, json.optString( key ) );
                }
                // An empty map is ignored: nothing is stored, the URL is not recorded, and the
                // next call fetches again.
                if (!newMigrations.isEmpty())
                {
                    // The migration map will be updated, so get all the old teams
                    Set<String> changedTeams = new HashSet<String>();
                    Set<String> desiredTeams = getDesiredTeams();
                    Set<String> ignores = new HashSet<String>();
                    for (String desiredTeam : desiredTeams)
                    {
                        // If this team has a new id, add that team
                        String newId = (String) newMigrations.get( desiredTeam );
                        // If the new ID was ALSO in the known team list, skip it
                        if (CommonUtils.hasText( newId ) && !desiredTeams.contains( newId ))
                            changedTeams.add( newId );
                    }
                    // Desired teams now hold both old and new IDs, so both stay subscribed.
                    desiredTeams.addAll( changedTeams );

                    // Update the store
                    teamIdMigrations.clear();
                    teamIdMigrations.putAll( newMigrations );
                    // The URL is recorded only together with a map that was applied.
                    preferences.edit().putString( "lastTeamMigrationUrl", url ).putString( "teamIdMigrationMap", json.toString() )
                            .apply();

                    // Subscribe to any changed teams
                    // Do NOT unsubscribe to the old versions
                    if (!changedTeams.isEmpty())
                        subscribeTeamIds( EventType.ALL, changedTeams.toArray( new String[changedTeams.size()] ) );
                    // Reports a change whenever a non-empty map was saved, even if no team gained
                    // a topic.
                    return true;
                }
            }
            catch (IOException | JSONException e)
            {
                // Network or parse failures leave the current migrations and the stored URL
                // untouched, so the next call tries again.
                Logger.warn( TAG, "Error loading team ID migration map", e );
            }
        }
        return false;
    }

    /**
     * Records that the next sync is due in one hour.
     */
    void scheduleNextSync()
    {
        // For example, a sync at time t is next due at t + 3,600,000 ms.
        preferences.edit().putLong( "next sync", System.currentTimeMillis() + TimeUnit.HOURS.toMillis( 1 ) ).apply();
    }

    /**
     * Gets the set of topics we're subscribed to.
     *
     * @return the subscribed topics. do NOT commit.
     */
    Set getSubscriptions()
    {
        return readStoredSet( "subscriptions" );
    }

    Set getDesiredMatches()
    {
        return getStoredSet( "desired matches" );
    }

    /**
     * Gets the ENTIRE set of match topics that we want to be subscribed to.
     *
     * @return the desired topics
     */
    Set getAllDesiredKeys()
    {
        // Unlike getDesiredKeys, this is not limited to configured leagues. It returns every
        // desired team's topics plus the desired matches.
        Set<String> desiredTeamIds = getDesiredTeams();
        Set<String> desiredSubscriptionKeys = new HashSet<String>();
        for (String teamId : desiredTeamIds)
        {
            desiredSubscriptionKeys.addAll( getStoredSet( desiredKeyFor( teamId ) ) );
        }
        desiredSubscriptionKeys.addAll( getDesiredMatches() );
        return desiredSubscriptionKeys;
    }

    /**
     * Gets every push channel key that should be subscribed to, given the list of subscribed leagues.
     *
     * @param subscribedLeagues the list of leagues from which subscriptions could be suggested.
     * @return the keys
     */
    public Set getDesiredKeys( List subscribedLeagues )
    {
        return getDesiredKeysForLeagues( subscribedLeagues );
    }

    /**
     * Gets the numbers of teams that we're interested in.
     *
     * @return the team numbers
     */
    Set getDesiredTeams()
    {
        return readStoredSet( "desired teams" );
    }

    /**
     * Gets the teams in the given league that are subscribed to.
     *
     * @param league the league
     */
    public List getDesiredTeamsInLeague( SubscriptionKey league )
    {
        List<Team> list = getTeamsForLeague( league.key );
        Set<String> desiredTeams = getDesiredTeams();
        // Every desired team index is kept here.
        // go backwards to ensure the other indices are not modified in the process.
        for (int i = list.size() - 1; i >= 0; i--)
        {
            if (!desiredTeams.contains( list.get( i ).pushId ))
                list.remove( i );
        }
        return list;
    }

    JSONObject getLeagueJson( String leagueId )
    {
        try
        {
            // Missing league data reads as an empty object, and unparsable data also gives an
            // empty object, so this never returns null.
            return new JSONObject( preferences.getString( "league" + leagueId, "{}" ) );
        }
        catch (JSONException e)
        {
            Logger.info( TAG, "Could not read available channels", e );
            return new JSONObject();
        }
    }

    /**
     * Gets a {@link SubscriptionKey} for every given league.
     *
     * @return the leagues
     */
    List getLeagues( List leagues )
    {
        List<SubscriptionKey> result = new ArrayList<SubscriptionKey>();
        // Leagues without stored data or without a name are left out, so the result may be shorter
        // than the input.
        for (String leagueId : (List<String>) leagues)
        {
            JSONObject leagueData = getLeagueJson( leagueId );
            try
            {
                result.add( new SubscriptionKey( leagueId, leagueData.getString( "name" ) ) );
            }
            catch (JSONException e)
            {
                Logger.error( TAG, "Error reading league " + leagueId, e );
            }
        }
        return result;
    }

    /**
     * Gets the additions and removals that may be made to converge the given list of subscribed leagues with our persisted subscriptions.  See {@link #setLeagueSubscribed(String, boolean)}.
     *
     * @param subscribedLeagues the list of subscribed leagues to check
     * @return an object that holds the subscriptions to be added and removed.
     */
    SubscriptionChanges getSubscriptionChanges( List subscribedLeagues )
    {
        // Clone so that we don't destructively affect other currently-stored sets.
        Set<String> toRemove = new HashSet<String>();
        // This is a new set built here, so removing from it changes no stored data. The current
        // subscriptions are only read.
        Set desiredKeys = getDesiredKeysForLeagues( subscribedLeagues );
        Set currentSubscriptions = getSubscriptions();
        toRemove.addAll( currentSubscriptions );
        // For example, current {a, b} and desired {b, c} give removed {a} and added {c}.
        toRemove.removeAll( desiredKeys );
        desiredKeys.removeAll( currentSubscriptions );
        return new SubscriptionChanges( desiredKeys, toRemove );
    }

    /**
     * @return every individual match which should not be notified of.
     */
    Set getSilencedMatches()
    {
        return readStoredSet( "silenced matches" );
    }

    /**
     * Gets the collection of teams for the given league.
     *
     * @param league the league number
     */
    List getTeamsForLeague( String league )
    {
        try
        {
            JSONArray teams = getLeagueData( league );
            if (teams == null || teams.length() == 0)
                return Collections.emptyList();
            List<Team> list = new ArrayList<Team>( teams.length() );
            for (int i = 0; i < teams.length(); i++)
            {
                JSONObject team = teams.getJSONObject( i );
                // Any entry missing id, uID or name discards the whole list. This differs from
                // getTeamIdsForLeague, which skips single bad entries.
                list.add( new Team( team.getString( "id" ), team.getString( "uID" ), team.getString( "name" ) ) );
            }
            return list;
        }
        catch (JSONException e)
        {
            Logger.warn( TAG, "Error reading available sports push channels", e );
            return Collections.emptyList();
        }
    }

    /**
     * @return true if any topics have tracked subscriptions.
     */
    public boolean hasAnySubscriptions()
    {
        // Looks at desired teams and matches, not at the synced subscriptions set.
        return !getDesiredMatches().isEmpty() || !getDesiredTeams().isEmpty();
    }

    /**
     * Clears the subscriptions without actually unsubscribing.
     */
    void clearSubscriptions()
    {
        // Committed synchronously. Desired teams and matches are kept, so getSubscriptionChanges
        // will afterwards report every desired key as added.
        preferences.edit().remove( "subscriptions" ).commit();
    }

    /**
     * @param league the league key
     * @return true if every single team in the league is subscribed to, with at least one notification type.
     */
    public boolean isLeagueFullySubscribed( String league )
    {
        // A league with no readable teams reports true.
        List<Team> teams = getTeamsForLeague( league );
        Set<String> desiredTeams = getDesiredTeams();
        for (Team team : teams)
        {
            if (!desiredTeams.contains( team.pushId ))
                return false;
        }
        return true;
    }

    /**
     * @return true if the given team is subscribed to any type of notification.
     */
    boolean hasAnyTypeSubscribed( Team team )
    {
        // Any stored topic for the team counts, whatever its event type.
        return !getStoredSet( desiredKey( team ) ).isEmpty();
    }

    /**
     * @param team the team
     * @param type the type
     * @return true if the team is subscribed to that type of event
     */
    boolean isSubscribed( Team team, EventType type )
    {
        Set<String> permutations = getStoredSet( desiredKey( team ) );
        // The ALL topic covers every type. Asking for ALL checks only the ALL topic, not whether
        // each type is set on its own.
        return permutations.contains( teamTopic( team, EventType.ALL ) ) || (type != EventType.ALL && permutations.contains( teamTopic( team, type ) ));
    }

}
