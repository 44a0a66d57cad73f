/*
 * Reports changes to the football push settings as PixelBroker tracking events, each with a
 * category, a label and a value string.
 */
package de.eldelio.ntv.notification.push2016;

import android.content.Context;

import de.eldelio.ntv.tracking.PixelBroker;

/**
 * Tracks the football push settings, with the categories of {@link SoccerGoogleAnalytics}.
 */
public class FootballPushTracker {

	public static void trackEventOn(Team team, EventType eventType, Context context) {
		// The label joins the team label and the event id, so label FCX with GOAL gives "FCX
		// goal", and the value "1" marks the event as switched on.
		PixelBroker.trackEvent("Fu\u00dfballpush1", team.label + " " + eventType.id, "1", context);
	}

	/**
	 * Switching a whole team off is reported against EventType.ALL.
	 */
	public static void trackAllEventsOff(Team team, Context context) {
		PixelBroker.trackEvent("Fu\u00dfballpush1", team.label + " " + EventType.ALL.id, "0", context);
	}

	public static void trackClubSubscriptionsUpdated(int teamsCount, Context context) {
		// The count is sent as its decimal string, so 3 teams becomes "3".
		PixelBroker.trackEvent("Fu\u00dfballpush2", "Vereinsabos aktualisiert", String.valueOf(teamsCount), context);
	}

	public static void trackLeagueSubscriptions(SubscriptionKey league, int count, Context context) {
		PixelBroker.trackEvent("Fu\u00dfballpush3", league.name, String.valueOf(count), context);
	}

	public static void trackMuteToggle(boolean silenced, Context context) {
		// Sent as "1" when silenced and "0" otherwise.
		PixelBroker.trackEvent("Fu\u00dfballpush4", "Stummschaltung", silenced ? "1" : "0", context);
	}
}
