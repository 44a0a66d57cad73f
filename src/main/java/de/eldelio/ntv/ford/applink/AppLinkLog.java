package de.eldelio.ntv.ford.applink;

/**
 * Log tag of the AppLink connection.
 */
final class AppLinkLog {
	static final String TAG = "AppLink";
}
