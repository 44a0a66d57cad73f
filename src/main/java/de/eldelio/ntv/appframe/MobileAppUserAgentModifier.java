package de.eldelio.ntv.appframe;

import android.content.Context;

/**
 * Marks requests as coming from the app, with its version ("ntv4android/&lt;version&gt;").
 */
class MobileAppUserAgentModifier implements UserAgentProvider.UserAgentModifier {
    private final AppVersionUaDecorator decorator = new AppVersionUaDecorator();

    @Override
    public String modify(String userAgent, Context context) {
        return decorator.decorate(userAgent);
    }
}
