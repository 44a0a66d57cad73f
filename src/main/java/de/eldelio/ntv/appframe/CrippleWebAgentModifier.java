package de.eldelio.ntv.appframe;

import android.content.Context;

/**
 * Drops the WebView token ("; wv") so that web pages serve the app's web views as they serve the
 * browser.
 */
class CrippleWebAgentModifier implements UserAgentProvider.UserAgentModifier {

    CrippleWebAgentModifier(NtvApplication application) {
    }

    @Override
    public String modify(String userAgent, Context context) {
        return userAgent.replace("; wv)", ")");
    }
}
