/*
 * Extends a WebView user agent with an ntvAdvertising token and a JSON advertising block naming
 * the device platform.
 */
package de.eldelio.ntv.ad;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.UserAgentBuilder;
import de.eldelio.ntv.util.TabletDetector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decorates the webview user agent by a value used in ad requests.
 * 
 */
public class WebViewAdUaDecorator implements UserAgentBuilder.UserAgentDecorator {
	
	
	@Override
	public String decorate(String useragent) {
		
		StringBuilder modified = new StringBuilder(useragent).append(" ntvAdvertising");
		
		NtvApplication.getCurrentApplication();
		try {
			JSONObject json = new JSONObject();
			String platform = "androidphone";
			// On a tablet the suffix becomes ' ntvAdvertising
			// (advertising={"plattform":"androidtab"})'.
			if (TabletDetector.isTablet()) platform = "androidtab";
			json.put("plattform", platform);
			modified.append(" (advertising=").append(json.toString()).append(")");
		}
		catch (JSONException jse) {
			// A JSON failure drops both additions and returns the agent unchanged, rather than
			// with a partial suffix.
			return useragent;
		}
		
		return modified.toString();
		
	}
}
