package de.eldelio.ntv.appframe;

import android.content.Context;

/**
 * Adds the audience-measurement marker that the configuration's access key names (see
 * {@link AgofUaDecorator}).
 */
class WebViewConfigAgentModifier implements UserAgentProvider.UserAgentModifier {
    private final AgofUaDecorator decorator = new AgofUaDecorator();

    WebViewConfigAgentModifier(NtvApplication application) {
    }

    @Override
    public String modify(String userAgent, Context context) {
        return decorator.decorate(userAgent);
    }
}
