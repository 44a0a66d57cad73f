/*
 * Keeps the soccer push state in the private SharedPreferences file
 * "SportsNotificationPreferences": cached league JSON, the event IDs wanted per team, the set of
 * IDs the backend has acknowledged, match sets, silencing, a sync back-off time and a team ID
 * migration map. subscribe and unsubscribe change only the desired state. getPendingChanges diffs
 * the desired IDs against the acknowledged ones into a SubscriptionTransaction, and
 * setSubscriptionsCommitted folds a transaction into the acknowledged set. Team lists come only
 * from league JSON saved with storeLeague, so team lookups and the league filter are empty until a
 * league is cached.
 */
package de.eldelio.ntv.notification.push2016;

import android.content.Context;
import android.content.SharedPreferences;

import de.eldelio.ntv.appframe.ApplicationConfig;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.integration.WebServiceCaller;
import de.eldelio.ntv.logging.Log;
import de.eldelio.robotarms.util.StandardUtil;
import de.eldelio.robotarms.util.StreamUtil;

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

class SoccerTeamPersistence {

	public static final String TAG = "SoccerTeamPersistence";

	private final SharedPreferences sharedPreferences;
	/**
	 * Maps an old team ID to a new one; it is loaded at construction and replaced by
	 * updateMigrationMap. getActualTeamId falls back to the old ID when the mapped value is
	 * missing or empty.
	 */
	private final Map<String, String> teamIdMigrationMap = new HashMap<>();
	private final Map<String, String> teamIdMigrationReverseMap = new HashMap<>();

	SoccerTeamPersistence(Context context) {
		this.sharedPreferences = context.getSharedPreferences("SportsNotificationPreferences", Context.MODE_PRIVATE);
		try {
			// The default empty string is not valid JSON, so on first start this throws, the
			// exception is caught below, and both maps stay empty.
			JSONObject jsonObject = new JSONObject(sharedPreferences.getString("teamIdMigrationMap", ""));
			Iterator<String> keyIter = jsonObject.keys();
			while (keyIter.hasNext()) {
				String key = keyIter.next();
				String value = jsonObject.optString(key);
				// Entries with empty target IDs are skipped here.
				if (StandardUtil.hasContent(value)) {
					teamIdMigrationMap.put(key, value);
					teamIdMigrationReverseMap.put(value, key);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stored unparsed under "league" + ID. Later readers expect an object with "name" and a
	 * "teams" array whose entries have "id", "uID" and "name".
	 */
	void storeLeague(String leagueId, String content) {
		this.sharedPreferences.edit().putString("league" + leagueId, content).apply();
	}

	private JSONArray getAvailableTeams(String leagueId) {
		JSONObject league = getLeague(leagueId);
		return league.optJSONArray("teams");
	}

	/**
	 * A missing league yields "{}" and corrupt JSON yields an empty object, so callers see no name
	 * and no teams rather than an exception.
	 */
	JSONObject getLeague(String leagueId) {
		try {
			return new JSONObject(this.sharedPreferences.getString("league" + leagueId, "{}"));
		} catch (JSONException e) {
			Log.w(TAG, "Could not read available channels", e);
			return new JSONObject();
		}
	}

	/**
	 * Leagues whose cached JSON has no "name" are logged and left out, so the result can be
	 * shorter than the input.
	 */
	List<League> getLeagues(List<String> leagueIds) {
		List<League> leagues = new ArrayList<>();
		for (String leagueId : leagueIds) {
			JSONObject league = getLeague(leagueId);
			try {
				leagues.add(new League(leagueId, league.getString("name")));
			} catch (JSONException e) {
				Log.i(TAG, "Error reading league " + leagueId, e);
			}
		}
		return leagues;
	}

	/**
	 * Downloads the map only when forced or when the configured URL differs from the last one
	 * applied. For example, with the same URL as last time and force false, it returns false
	 * without making a request.
	 */
	public boolean updateMigrationMap(boolean force) {
		String lastUrl = this.sharedPreferences.getString("lastTeamMigrationUrl", null);
		ApplicationConfig applicationConfig = NtvApplication.getCurrentApplication().getApplicationConfig();
		String url = applicationConfig.getBraviToMigrationMapUrl();
		if (force || url != null && !url.equals(lastUrl)) {
			try {
				InputStream response = WebServiceCaller.getInstance().doGet(url);
				JSONObject jsonObject = new JSONObject(StreamUtil.asString(response));
				Map<String, String> migrationMap = new HashMap<>(jsonObject.length());
				Iterator<String> iterator = jsonObject.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					migrationMap.put(key, jsonObject.optString(key));
				}
				// An empty download keeps the old map and does not record the URL, so the next
				// call fetches again.
				if (!migrationMap.isEmpty()) {
					this.teamIdMigrationMap.clear();
					this.teamIdMigrationMap.putAll(migrationMap);
					Set<String> desiredTeams = getDesiredTeamIds();
					Set<String> newTeams = new HashSet<>();
					Set<String> oldTeams = new HashSet<>();
					// With desired {"a"} and mapping a→b, "b" is subscribed for ALL events; "a"
					// keeps its own events.
					for (String teamId : desiredTeams) {
						String newId = this.teamIdMigrationMap.get(teamId);
						if (StandardUtil.hasContent(newId) && !desiredTeams.contains(newId)) {
							newTeams.add(newId);
						}
					}
					desiredTeams.addAll(newTeams);
					// The URL and the raw JSON are saved together, so the next constructor reloads
					// exactly this map.
					this.sharedPreferences.edit()
							.putString("lastTeamMigrationUrl", url)
							.putString("teamIdMigrationMap", jsonObject.toString()).apply();
					if (!newTeams.isEmpty()) {
						// subscribe re-reads "desired teams" from preferences and persists the new
						// IDs itself with commit.
						subscribe(EventType.ALL, newTeams.toArray(new String[newTeams.size()]));
					}
					// This returns true even when there were no new teams to subscribe.
					return true;
				}
			} catch (IOException | JSONException e) {
				Log.e(TAG, "Error loading team ID migration map", e);
			}
		}
		// False covers three cases: no fetch was needed, the map was empty, or a network or parse
		// error occurred.
		return false;
	}

	/**
	 * Any entry lacking "id", "uID" or "name" throws inside the loop, and the whole league then
	 * yields an empty, unmodifiable list.
	 */
	List<Team> getTeams(String leagueId) {
		try {
			JSONArray teams = getAvailableTeams(leagueId);
			if (teams == null || teams.length() == 0) {
				return Collections.emptyList();
			}
			List<Team> result = new ArrayList<>(teams.length());
			for (int i = 0; i < teams.length(); i++) {
				JSONObject team = teams.getJSONObject(i);
				result.add(new Team(team.getString("id"), team.getString("uID"), team.getString("name")));
			}
			return result;
		} catch (JSONException e) {
			Log.e(TAG, "Error reading available sports push channels", e);
		}
		return Collections.emptyList();
	}

	private String getActualTeamId(String id) {
		return StandardUtil.noEmpty(this.teamIdMigrationMap.get(id), id);
	}

	/**
	 * Adds one event ID "football_<id>_<event>" per channel ID to that ID's "desired<id>" set. For
	 * example, subscribe(ALL, "7") adds "football_7_" + ALL.id to "desired7" and adds "7" to
	 * "desired teams". Writes and commits synchronously only if some ID was new, and returns
	 * whether anything changed.
	 */
	boolean subscribe(EventType eventType, String... channelIds) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		Set<String> desiredTeams = getDesiredTeamIds();
		boolean changed = false;

		for (String channelId : channelIds) {
			String key = getDesiredKeyForTeamId(channelId);
			// A copy is required because the set returned by getStringSet must not be modified.
			Set<String> teamEvents = getMutableStringSet(key);
			if (teamEvents.add(generateEventId(channelId, eventType))) {
				editor.putStringSet(key, teamEvents);
				desiredTeams.add(channelId);
				changed = true;
			}
		}
		if (changed) {
			editor.putStringSet("desired teams", desiredTeams);
			editor.commit();
		}
		return changed;

	}

	/**
	 * Same steps as the string overload, but keyed by each team's pushId.
	 */
	boolean subscribe(EventType eventType, Team... teams) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		Set<String> desiredTeams = getDesiredTeamIds();
		boolean changed = false;

		for (Team team : teams) {
			String key = getDesiredKey(team);
			Set<String> teamEvents = getMutableStringSet(key);
			if (teamEvents.add(generateEventId(team, eventType))) {
				editor.putStringSet(key, teamEvents);
				desiredTeams.add(team.pushId);
				changed = true;
			}
		}

		if (changed) {
			editor.putStringSet("desired teams", desiredTeams);
			editor.commit();
		}
		return changed;
	}

	private String generateEventId(Team team, EventType eventType) {
		return generateEventId(team.pushId, eventType);
	}

	private String generateEventId(String teamId, EventType eventType) {
		return "football_" + teamId + "_" + eventType.id;
	}

	private String getDesiredKey(Team team) {
		return getDesiredKeyForTeamId(team.pushId);
	}

	private String getDesiredKeyForTeamId(String teamId) {
		return "desired" + teamId;
	}

	/**
	 * A stored ALL entry answers true for every event type; otherwise the specific event's ID must
	 * be stored.
	 */
	boolean isDesired(Team team, EventType eventType) {
		Set<String> desiredEvents = getImmutableStringSet(getDesiredKey(team));
		EventType all = EventType.ALL;
		return desiredEvents.contains(generateEventId(team, all))
				|| (eventType != all && desiredEvents.contains(generateEventId(team, eventType)));
	}

	/**
	 * True when the team has any desired event at all.
	 */
	boolean isDesired(Team team) {
		Set<String> desiredEvents = getImmutableStringSet(getDesiredKey(team));
		return !desiredEvents.isEmpty();
	}

	/**
	 * With the acknowledged set removed, the next getPendingChanges treats every desired ID as
	 * new, which forces a full re-registration.
	 */
	void invalidateSubscriptions() {
		sharedPreferences.edit().remove("subscriptions").commit();
	}

	/**
	 * Example: desired {A, B} and acknowledged {B, C} give newly desired {A} and to-drop {C}; B is
	 * already registered, so it appears in neither set.
	 */
	SubscriptionTransaction getPendingChanges(List<String> leagues) {
		Set<String> subscriptions = new HashSet<>();
		Set<String> desiredTags = getActiveDesiredIds(leagues);
		Set<String> activeSubscriptionIds = getActiveSubscriptionIds();

		subscriptions.addAll(activeSubscriptionIds);
		subscriptions.removeAll(desiredTags);
		desiredTags.removeAll(activeSubscriptionIds);
		return new SubscriptionTransaction(desiredTags, subscriptions);
	}

	/**
	 * Only teams listed in one of the given cached leagues, either by uID or as the migration
	 * target of a listed uID, contribute their event IDs. Desired matches are always included.
	 */
	private Set<String> getActiveDesiredIds(List<String> leagues) {
		Set<String> availableTeamIds = new HashSet<>();
		for (String league : leagues) {
			availableTeamIds.addAll(getAvailableTeamIds(league));
		}

		Set<String> desiredTeams = getDesiredTeamIds();
		desiredTeams.retainAll(availableTeamIds);
		Set<String> allEvents = new HashSet<>();
		for (String team : desiredTeams) {
			String key = getDesiredKeyForTeamId(team);
			Set<String> desiredEvents = getImmutableStringSet(key);
			allEvents.addAll(desiredEvents);
		}
		allEvents.addAll(getDesiredMatches());
		return allEvents;
	}

	/**
	 * Unlike getActiveDesiredIds, this applies no league filter.
	 */
	Set<String> getDesiredPushIds() {
		Set<String> desiredTeams = getDesiredTeamIds();
		Set<String> pushIds = new HashSet<>();
		for (String team : desiredTeams) {
			String key = getDesiredKeyForTeamId(team);
			Set<String> desiredEvents = getImmutableStringSet(key);
			pushIds.addAll(desiredEvents);
		}
		pushIds.addAll(getDesiredMatches());
		return pushIds;
	}

	/**
	 * Returns the preferences' own set, so callers may only read it.
	 */
	private Set<String> getImmutableStringSet(String key) {
		return this.sharedPreferences.getStringSet(key, Collections.<String>emptySet());
	}

	private Set<String> getAvailableTeamIds(String leagueId) {
		JSONArray teams = getAvailableTeams(leagueId);
		// A league without a cached "teams" array gives an empty set.
		int teamsCount = (teams == null) ? 0 : teams.length();
		Set<String> availableTeamIds = new HashSet<>(teamsCount);
		for (int i = 0; i < teamsCount; i++) {
			try {
				String teamId = teams.getJSONObject(i).getString("uID");
				availableTeamIds.add(teamId);
				String migratedId = getActualTeamId(teamId);
				// Adds the migrated ID as well, so a team desired under its new ID still counts as
				// available.
				if (StandardUtil.hasContent(migratedId) && !migratedId.equals(teamId)) {
					availableTeamIds.add(migratedId);
				}
			} catch (JSONException e) {
				Log.i(TAG, "Could not read team id", e);
			}

		}
		return availableTeamIds;
	}

	Set<String> getActiveSubscriptionIds() {
		return getMutableStringSet("subscriptions");
	}

	Set<String> getDesiredTeamIds() {
		return getMutableStringSet("desired teams");
	}

	private Set<String> getMutableStringSet(String key) {
		return new HashSet<>(this.sharedPreferences.getStringSet(key, new HashSet<String>()));
	}

	/**
	 * Removal runs after addition, so an ID present in both pending sets ends up absent. The
	 * result is written with apply, that is, asynchronously to disk.
	 */
	void setSubscriptionsCommitted(SubscriptionTransaction transaction) {
		Set<String> subscriptions = getMutableStringSet("subscriptions");

		subscriptions.addAll(transaction.pendingSubscriptionIds);
		subscriptions.removeAll(transaction.pendingUnsubscriptionIds);
		this.sharedPreferences.edit().putStringSet("subscriptions", subscriptions).apply();
	}

	Set<String> getDesiredMatches() {
		return getImmutableStringSet("desired matches");
	}

	/**
	 * Blocks syncs for one hour from now; isSyncPenaltyPending reads the same key.
	 */
	void updateSyncPenalty() {
		this.sharedPreferences.edit().putLong("next sync", System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1)).apply();
	}

	boolean isSyncPenaltyPending() {
		// An unset key defaults to Long.MIN_VALUE, so no penalty is pending before the first
		// updateSyncPenalty.
		return this.sharedPreferences.getLong("next sync", Long.MIN_VALUE) > System.currentTimeMillis();
	}

	/**
	 * Removes a team's whole "desired<id>" set, covering every event type, together with its entry
	 * in "desired teams". Teams with no stored set are ignored, and changes are applied
	 * asynchronously.
	 */
	public boolean unsubscribe(Team... teams) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		boolean changed = false;
		for (Team team : teams) {
			String key = getDesiredKey(team);
			if (this.sharedPreferences.contains(key)) {
				editor.remove(key);
				Set<String> desiredTeams = getMutableStringSet("desired teams");
				if (desiredTeams.remove(team.pushId)) {
					editor.putStringSet("desired teams", desiredTeams);
				}
				changed = true;
			}
		}

		if (changed) {
			editor.apply();
		}
		return changed;
	}

	public Set<String> getDesiredTags(List<String> leagues) {
		return getActiveDesiredIds(leagues);
	}

	boolean isSilenced() {
		return this.sharedPreferences.getBoolean("silenced", false);
	}

	/**
	 * Writes only when the value changes, and returns whether it changed.
	 */
	boolean setSilenced(boolean silenced) {
		if (isSilenced() == silenced) {
			return false;
		} else {
			this.sharedPreferences.edit().putBoolean("silenced", silenced).apply();
			return true;
		}
	}

	Set<String> getSilencedMatchIds() {
		return getMutableStringSet("silenced matches");
	}

	public boolean hasSubscriptions() {
		return !getDesiredMatches().isEmpty() || !getDesiredTeamIds().isEmpty();
	}

	/**
	 * A league with no cached teams returns true, since no team is missing.
	 */
	public boolean isAllTeamsOfLeagueSubscribed(String leagueId) {
		List<Team> leagueTeams = getTeams(leagueId);
		Set<String> desiredTeams = getDesiredTeamIds();
		for (Team team : leagueTeams) {
			if (!desiredTeams.contains(team.pushId)) {
				return false;
			}
		}
		return true;
	}

	public List<Team> getDesiredTeamsByLeague(League league) {
		List<Team> leagueTeams = getTeams(league.id);
		Set<String> desiredTeams = getDesiredTeamIds();
		// Walks backwards so that each removal leaves the indexes still to be visited unchanged.
		for (int index = leagueTeams.size() - 1; index >= 0; index--) {
			if(!desiredTeams.contains(leagueTeams.get(index).pushId)) {
				leagueTeams.remove(index);
			}
		}
		return leagueTeams;
	}

	/**
	 * Subscribes every cached team of the league for ALL events, or drops all of its teams'
	 * subscriptions. A league with no cached teams changes nothing and returns false.
	 */
	public boolean setLeagueSubscription(String league, boolean subscribe) {
		List<Team> leagueTeams = getTeams(league);
		Team[] leagueTeamArray = leagueTeams.toArray(new Team[leagueTeams.size()]);
		if(subscribe) {
			return subscribe(EventType.ALL, leagueTeamArray);
		} else {
			return this.unsubscribe(leagueTeamArray);
		}
	}

}
