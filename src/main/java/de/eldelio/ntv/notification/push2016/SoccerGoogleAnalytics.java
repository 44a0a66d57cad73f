/*
 * Sends Google Analytics events through PixelBroker for soccer push settings. Team subscription
 * changes share one category, with the label "<team label> <event id>" and the value "1" for
 * subscribe or "0" for unsubscribe. Silencing, league subscription counts and the number of
 * subscribed teams each use a category of their own.
 */
package de.eldelio.ntv.notification.push2016;

import de.eldelio.ntv.tracking.PixelBroker;

public class SoccerGoogleAnalytics {

	private static String combineGALabel(Team team, EventType eventType) {
		return team.label + " " + eventType.id;
	}

	private static void trackTeam(Team team, EventType eventType, String value) {
		PixelBroker.sendGoogleAnalyticsEvent("Fu\u00dfballpush1",combineGALabel(team,eventType), value);
	}

	static void trackUnsubscription(Team team, EventType eventType) {
		trackTeam(team, eventType, "0");
	}

	static void trackSubscription(Team team, EventType eventType) {
		trackTeam(team, eventType, "1");
	}

	/**
	 * Reports a whole-team unsubscription under the id of EventType.ALL.
	 */
	static void trackUnsubscription(Team team) {
	   trackUnsubscription(team, EventType.ALL);
	}

	public static void trackSilenced(boolean silenced) {
		PixelBroker.sendGoogleAnalyticsEvent("Fu\u00dfballpush4","Stummschaltung", silenced ?"1":"0");
	}

	public static void trackLeagueSubscriptions(League league, int count) {
		PixelBroker.sendGoogleAnalyticsEvent("Fu\u00dfballpush3", league.label, String.valueOf(count));
	}

	public static void trackSubscribedTeams(int teamsCount) {
		PixelBroker.sendGoogleAnalyticsEvent("Fu\u00dfballpush2", "Vereinsabos aktualisiert", String.valueOf(teamsCount));
	}
}
