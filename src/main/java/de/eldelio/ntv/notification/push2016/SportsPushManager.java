/*
 * Coordinates soccer push subscriptions across a local SoccerTeamPersistence store, a Backend for
 * remote calls and a TeamLogoProvider, reading league ids from the application config on every
 * call. Subscription edits go to the store first. getPendingChanges then yields a
 * SubscriptionTransaction, commitTransaction sends its ids to the backend, and
 * setTransactionCommitted records them in the store. update refreshes logo URLs, the league
 * migration map and each league's team list.
 */
package de.eldelio.ntv.notification.push2016;

import android.content.Context;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.sport.Sports;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.notification.NewsService;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

public class SportsPushManager {
	
	public static final String TAG = "SportsPushManager";
	
	private final Context context;
	private final SoccerTeamPersistence persistence;
	
	private final Backend backend = new Backend();
	private final TeamLogoProvider teamLogoProvider;

	public SportsPushManager(Context context) {
		// Only the application context is kept here; the persistence receives the context exactly
		// as passed in.
		this.context = context.getApplicationContext();
		this.persistence = new SoccerTeamPersistence(context);
		this.teamLogoProvider = new TeamLogoProvider(this.context);
	}

	/**
	 * The store computes the changes against the leagues configured right now.
	 */
	public SubscriptionTransaction getPendingChanges() {
		return this.persistence.getPendingChanges(getAvailableLeagueIds());
	}

	public List<Team> getTeams(String leagueId) {
		return this.persistence.getTeams(leagueId);
	}

	public boolean subscribe(Team team, EventType eventType) {
   		// The hook fires before the store is touched, so it runs even when the store reports no
   		// change; tracking happens only on a reported change.
   		onFeatureUsed();
		if (this.persistence.subscribe(eventType, team)) {
			SoccerGoogleAnalytics.trackSubscription(team, eventType);
			return true;
		}
		return false;
	}

	/**
	 * UI notification supposed to be overwritten
	 */
	protected void onFeatureUsed() {
		
	}

	public boolean isDesired(Team team, EventType event) {
		return this.persistence.isDesired(team, event);
	}

	/**
	 * Logo URLs and the migration map are refreshed on every call. Team lists are rebuilt only
	 * when forced, when the migration map changed, or when no sync penalty is pending, and the
	 * penalty is renewed afterwards. A failing league is only logged, so the penalty is renewed
	 * even if every fetch failed.
	 */
	public void update(boolean forceUpdate) throws IOException, JSONException {
		this.teamLogoProvider.updateUrls(forceUpdate);
		boolean leagueMigrationDeltaAvailable = this.persistence.updateMigrationMap(forceUpdate);
		// a migration delta forces a rebuild of the leagues
		if (forceUpdate || leagueMigrationDeltaAvailable || !this.persistence.isSyncPenaltyPending()) {
			for (String leagueId: getAvailableLeagueIds()) {
				updateLeague(leagueId);
			}
			this.persistence.updateSyncPenalty();
		}
	}
	
	public List<String> getAvailableLeagueIds() {
		return NtvApplication.getCurrentApplication().getApplicationConfig().getBraviToLeagueIds();
	}

	/**
	 * Catches every exception, so one league's failure never stops the loop in update.
	 */
	private void updateLeague(String leagueId) throws IOException {
		try {
			String data = this.backend.fetchTeams(leagueId);
			this.persistence.storeLeague(leagueId, data);
		}
		catch (Exception e) {
			Log.e(TAG, "error while loading teams list for league '"+leagueId+"'", e);
		}
	}

	public void runUpdateService() {
		NewsService.updateService(this.context);
	}

	public void invalidateSubscriptions() {
		this.persistence.invalidateSubscriptions();
	}

	public static SportsPushManager get() {
		return NtvApplication.getCurrentApplication().getSportsPushManager();
	}

	public List<League> getLeagues() {
		return this.persistence.getLeagues(getAvailableLeagueIds());
	}

	public boolean isDesired(Team team) {
		return this.persistence.isDesired(team);
	}

	public boolean unsubscribe(Team team) {
		onFeatureUsed();
		if (this.persistence.unsubscribe(team)) {
			SoccerGoogleAnalytics.trackUnsubscription(team);
			return true;
		}
		return false;
	}

	/**
	 * A push is refused as soon as any of its ids is a silenced match id; otherwise it is wanted
	 * only if at least one id is a desired tag. Example: ids {m1, t7} with silenced {m1} gives
	 * false; with nothing silenced and desired {t7, t9} it gives true. retainAll narrows the
	 * returned sets in place.
	 */
	public boolean userWants(Set<String> pushIds) {
		Set<String> silencedIds = this.persistence.getSilencedMatchIds();
		silencedIds.retainAll(pushIds);
		if (!silencedIds.isEmpty()) {
			return false;
		}
		Set<String> desiredTags = this.persistence.getDesiredTags(getAvailableLeagueIds());
		desiredTags.retainAll(pushIds);
		return !desiredTags.isEmpty();
	}

	public boolean isSilenced() {
		return this.persistence.isSilenced();
	}

	public boolean setSilenced(boolean silenced) {
		onFeatureUsed();
		return this.persistence.setSilenced(silenced);
	}

	public boolean hasSubscriptions() {
		return this.persistence.hasSubscriptions();
	}
	
	public boolean isAvailable(Sports sportType) {
		// Only soccer, and only while the config lists at least one league.
		return sportType == Sports.SOCCER && !getAvailableLeagueIds().isEmpty();
	}

	public TeamLogoProvider getTeamLogoProvider() {
		return this.teamLogoProvider;
	}

	public Rubric getRubric() {
		return NtvApplication.getCurrentApplication().getRubricProvider().getRubric(MenuItemType.SOCCER_PUSH_SETTINGS, null);
	}

	public boolean setLeagueSubscription(String leagueId, boolean desired) {
   		onFeatureUsed();
		return this.persistence.setLeagueSubscription(leagueId, desired);
	}

	public boolean isAllTeamsOfLeagueSubscribed(String leagueId) {
		return this.persistence.isAllTeamsOfLeagueSubscribed(leagueId);
	}

	/**
	 * Linear scan over a freshly built league list; returns null when nothing matches, and a null
	 * leagueId throws NullPointerException.
	 */
	public League getLeague(String leagueId) {
		for (League league: getLeagues()) {
			if (leagueId.equals(league.id)) {
				return league;
			}
		}
		return null;
	}

	public int getTeamSubscriptionCount(League league) {
		return this.persistence.getDesiredTeamsByLeague(league).size();
	}

	public int getDesiredTeamCount() {
		return this.persistence.getDesiredTeamIds().size();
	}

	public Set<String> getDesiredPushIds() {
		return this.persistence.getDesiredPushIds();
	}

	public void updateConfiguration() {
		// Runs on the shared executor off the calling thread; the logo refresh is forced past its
		// 12-hour interval.
		NtvApplication.getCurrentApplication().getScheduledThreadPoolExecutor().execute(() -> {
			SportsPushManager.this.backend.updateConfiguration();
			SportsPushManager.this.teamLogoProvider.updateUrls(true);
		});
	}

	public void setTransactionCommitted(SubscriptionTransaction transaction) {
		this.persistence.setSubscriptionsCommitted(transaction);
		SoccerGoogleAnalytics.trackSubscribedTeams(getDesiredTeamCount());
	}

	/**
	 * An empty transaction returns false without a backend call. Subscriptions go out before
	 * unsubscriptions, so a throwing unsubscribe leaves subscriptions sent while returning false.
	 * The store is not updated here.
	 */
	public boolean commitTransaction(String leagueId, SubscriptionTransaction transaction) {
		boolean result = false;
		if (transaction.hasContent()) {
			try {
				this.backend.subscribe(leagueId, transaction.pendingSubscriptionIds);
				this.backend.unsubscribe(leagueId, transaction.pendingUnsubscriptionIds);
				SoccerGoogleAnalytics.trackSubscribedTeams(getDesiredTeamCount());
				result = true;
			}
			catch (Exception e) {
				Log.w(TAG, e);
			}
		}
		return result;
	}

}
