package events;

import android.os.Bundle;

import connector.AnalyticsConnector;

/**
 * Logs forwarded events through the analytics connector under the crash reporter's origin.
 */
public class ConnectorEventProxy implements EventForwarder {

    private final AnalyticsConnector analyticsConnector;

    public ConnectorEventProxy(AnalyticsConnector analyticsConnector) {
        this.analyticsConnector = analyticsConnector;
    }

    @Override
    public void forward(String name, Bundle params) {
        analyticsConnector.logEvent("clx", name, params);
    }
}
