/*
 * Builds the user-agent string from a value cached in global preferences, or, when that is empty,
 * from the WebView default, which is then cached. Each registered modifier is then applied in
 * registration order, and each receives the previous one's output. The cache holds the unmodified
 * string, so modifiers run again on every build. resetUserAgent overwrites the cache with the
 * current default.
 */
package de.eldelio.ntv.appframe;

import android.content.Context;
import android.webkit.WebSettings;

import java.util.ArrayList;
import java.util.List;

import app.util2.CommonUtils;
import app.util2.LogUtil;

public abstract class UserAgentProvider {
	public static interface UserAgentModifier {
		String modify(String userAgent, Context context);
	}
	private static final String TAG = LogUtil.tagFor(UserAgentProvider.class);
	/**
	 * A static list shared by all callers; modifiers can only be added, and each one added affects
	 * every later build.
	 */
	private static List<UserAgentModifier> modifiers = new ArrayList<>();

	public static void addModifier(UserAgentModifier modifier) {
		modifiers.add(modifier);
	}

	public static String buildUserAgent(Context c) {
		String userAgent = loadUserAgent(c);
		for (UserAgentModifier modifier : modifiers) {
			userAgent = modifier.modify(userAgent, c);
		}
		return userAgent;
	}
	private static String loadUserAgent(Context c) {
		String userAgent = AppFrameAccess.get(c).getGlobalPreferences().getCachedUserAgent();
		// The WebSettings call is made only when the cache is empty; its result is stored so that
		// later builds read the preference instead.
		if (CommonUtils.isEmpty(userAgent)) {
			userAgent = getDefaultUserAgent(c);
			AppFrameAccess.get(c).getGlobalPreferences().setCachedUserAgent(userAgent);
		}
		return userAgent;
	}
	private static String getDefaultUserAgent(Context c) {
		return WebSettings.getDefaultUserAgent(c);
	}
	public static void resetUserAgent(Context c) {
		String userAgent = getDefaultUserAgent(c);
		AppFrameAccess.get(c).getGlobalPreferences().setCachedUserAgent(userAgent);
	}
}
