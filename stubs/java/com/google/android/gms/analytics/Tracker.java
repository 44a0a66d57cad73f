// Stand-in for Google Play services analytics, which no registry serves: a tracker that sends no hit.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void send(Map<String, String> params) {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }
}
