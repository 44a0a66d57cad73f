/*
 * Builds the user agent string. It is read from a cache in global preferences, and on first use,
 * or when the cache is empty, it is fetched from the system WebView settings. The value then
 * passes through every registered decorator in the order they were added, each one receiving the
 * previous output. refreshUserAgent overwrites the cache with a fresh system value and applies no
 * decorators.
 */
package de.eldelio.ntv.appframe;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import de.eldelio.robotarms.util.StandardUtil;
import de.eldelio.robotarms.util.Tag;

import java.util.ArrayList;
import java.util.List;

public class UserAgentBuilder {

	private final static String logger = Tag.of(UserAgentBuilder.class);

	public interface UserAgentDecorator {
		public String decorate(String current);
	}

	/**
	 * Static and shared by all callers, and decorators are never removed, so each one added
	 * applies to every later build.
	 */
	private static List<UserAgentDecorator> decorators = new ArrayList<UserAgentDecorator>();

	public static void addDecorator(UserAgentDecorator decorator) {
		decorators.add(decorator);
	}

	public static String buildUserAgent(Context context) {
		String userAgent = getUserAgent(context);
		for (UserAgentDecorator decorator : decorators) {
			userAgent = decorator.decorate(userAgent);
		}
		return userAgent;
	}

	private static String getUserAgent(Context context) {
		NtvApplication application = NtvApplication.getCurrentApplication();
		String userAgent = application.getGlobalPreferences().getCachedUserAgent();
		// The cache holds the undecorated value, so decorators run again on each build rather than
		// stacking.
		if (StandardUtil.isEmpty(userAgent)) {
			userAgent = getUserAgentFromSystem(context);
		    application.getGlobalPreferences().setCachedUserAgent(userAgent);
		}
		return userAgent;
	}

	public static void refreshUserAgent(Context context) {
		String userAgent = getUserAgentFromSystem(context);
	    NtvApplication.getCurrentApplication().getGlobalPreferences().setCachedUserAgent(userAgent);
	}

	private static String getUserAgentFromSystem(Context context) {
		String userAgent;
		// WebSettings.getDefaultUserAgent exists only from API 17, so older devices read the
		// string from a newly created WebView.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			userAgent = getUserAgentPre17(context);
		} else {
			userAgent = WebSettings.getDefaultUserAgent(context);
		}
		return userAgent;
	}

	private static String getUserAgentPre17(Context context) {
		WebView wv = new WebView(context);
		WebSettings settings = wv.getSettings();
		return settings.getUserAgentString();
	}
}
