/*
 * Receives analytics connector messages, takes the event name and parameter bundle from each, and
 * hands the event to one of two receivers chosen by the parameters' origin value; both receivers
 * are set through the setters and may stay unset.
 */
package app.analytics.bridge;

import logging.FirebaseLogger;

import android.os.Bundle;

import events.EventReceiver;

import java.util.Locale;

import connector.AnalyticsConnector;

class AnalyticsListener implements AnalyticsConnector.Listener {
  private EventReceiver crashlyticsListener;

  private EventReceiver otherListener;

  private static void dispatchEvent(EventReceiver next, String name, Bundle extras) {
    // An unset receiver drops the event silently.
    if (next == null) {
      return;
    }
    next.onEvent(name, extras);
  }

  private void routeEvent(String name, Bundle extras) {
    String origin = extras.getString("_o");
    // Origin "clx" goes to the crashlytics receiver; any other origin, including a missing key,
    // goes to the other receiver.
    EventReceiver next = "clx".equals(origin) ? this.crashlyticsListener : this.otherListener;
    dispatchEvent(next, name, extras);
  }

  @Override
  public void onMessage(int id, Bundle extras) {
    FirebaseLogger.getLogger().verbose(
        String.format(Locale.US, "Analytics listener received message. ID: %d, Extras: %s", id,
            extras));
    if (extras == null) {
      return;
    }
    String name = extras.getString("name");
    if (name == null) {
      return;
    }

    Bundle params = extras.getBundle("params");
    if (params == null) {
      // An empty bundle keeps routeEvent from reading a null bundle.
      params = new Bundle();
    }
    routeEvent(name, params);
  }

  public void setOtherListener(EventReceiver otherListener) {
    this.otherListener = otherListener;
  }

  public void setCrashlyticsListener(EventReceiver crashlyticsListener) {
    this.crashlyticsListener = crashlyticsListener;
  }
}
