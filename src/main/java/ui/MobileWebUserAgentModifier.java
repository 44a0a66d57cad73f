package ui;

import android.content.Context;

import de.eldelio.ntv.appframe.UserAgentProvider;

/**
 * Asks for the mobile version of web pages: adds the "Mobile" token where the agent lacks it (as
 * on tablets).
 */
public class MobileWebUserAgentModifier implements UserAgentProvider.UserAgentModifier {

    @Override
    public String modify(String userAgent, Context context) {
        if (userAgent.contains(" Mobile")) {
            return userAgent;
        }
        int safari = userAgent.lastIndexOf(" Safari/");
        return safari >= 0 ? userAgent.substring(0, safari) + " Mobile" + userAgent.substring(safari) : userAgent + " Mobile";
    }
}
