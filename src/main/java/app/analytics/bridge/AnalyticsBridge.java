package app.analytics.bridge;

import logging.FirebaseLogger;

import android.os.Bundle;

import events.ConnectorEventProxy;
import events.EventForwarder;
import events.ListenerRegistryImpl;
import events.NoOpEventForwarder;
import events.TimedEventForwarder;

import listeners.AnalyticsEventListener;
import listeners.ListenerRegistry;
import listeners.NoOpListenerRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import inject.Provider;
import inject.ProviderBinding;

import connector.AnalyticsConnector;

/**
 * AnalyticsBridge shares events between Firebase Analytics and Firebase Crashlytics.
 */
public class AnalyticsBridge {
  /**
   * Passed to TimedEventForwarder as its timeout, in milliseconds.
   */
  private static final int EVENT_FORWARDING_TIMEOUT_MS = 500;
  private final ProviderBinding connector;
  /**
   * Listeners added while only the no-op registry is set; they are replayed into the real registry
   * once the connector arrives. Guarded by the lock on this bridge.
   */
  private final List pendingListeners;
  /**
   * Volatile because forwardEvent reads it without the lock, while onConnectorAvailable replaces
   * it once from the connector callback.
   */
  private volatile ListenerRegistry listener;
  private volatile EventForwarder eventForwarder;

  /**
   * Creates a bridge that uses no-op delegates until the analytics connector becomes available.
   *
   * @param connector a provider binding that supplies the analytics connector once available.
   */
  public AnalyticsBridge(ProviderBinding connector) {
    // Starts with no-op delegates so events and listeners are accepted before analytics exists.
    this(connector, new NoOpListenerRegistry(), new NoOpEventForwarder());
  }

  /**
   * Subscribes {@link #onConnectorAvailable} to run once the analytics connector is available.
   */
  private void subscribeToConnector() {
    connector.addListener(
        provider -> {
          onConnectorAvailable(provider);
        });
  }

  /* Forwards an event to the delegate. */
  private void forwardEvent(String name, Bundle bundle) {
    // Before the connector arrives this is the no-op forwarder, so early events are dropped, not
    // queued.
    eventForwarder.forward(name, bundle);
  }

  /* Adds an AnalyticsEventListener, keeping it for later while only the no-op registry is set. */
  private void addListener(AnalyticsEventListener eventListener) {
    // Holding the same lock as the swap in onConnectorAvailable means a listener lands either in
    // pendingListeners before the replay or in the new registry after it, never in neither.
    synchronized (AnalyticsBridge.this) {
      if (listener instanceof NoOpListenerRegistry) {
        pendingListeners.add(eventListener);
      }
      listener.register(eventListener);
    }
  }

  /**
   * Connects Firebase Analytics and Firebase Crashlytics when the Connector is available.
   */
  private void onConnectorAvailable(Provider provider) {
    FirebaseLogger.getLogger().debug("AnalyticsConnector now available.");
    AnalyticsConnector ac = (AnalyticsConnector) provider.get();
    ConnectorEventProxy crashlyticsConnector = new ConnectorEventProxy(ac);
    AnalyticsListener listener = new AnalyticsListener();

    // The AnalyticsListener is registered before its receivers are set; messages arriving in that
    // gap are dropped by dispatchEvent.
    AnalyticsConnector.ListenerRegistration reg = registerCrashlyticsListener(ac, listener);
    if (reg != null) {
      FirebaseLogger.getLogger().debug("Registered Firebase Analytics listener.");
      ListenerRegistryImpl listenerRegistry = new ListenerRegistryImpl();
      TimedEventForwarder eventForwarder =
          new TimedEventForwarder(
              crashlyticsConnector, EVENT_FORWARDING_TIMEOUT_MS, TimeUnit.MILLISECONDS);
      // Replaying pending listeners and publishing both delegates happen under one lock, so
      // addListener never sees a half-switched state.
      synchronized (AnalyticsBridge.this) {
        for (AnalyticsEventListener analyticsListener :
            (List<AnalyticsEventListener>) pendingListeners) {
          listenerRegistry.register(analyticsListener);
        }
        listener.setOtherListener(listenerRegistry);
        listener.setCrashlyticsListener(eventForwarder);
        this.listener = listenerRegistry;
        this.eventForwarder = eventForwarder;
      }
    } else {
      // On failure both delegates stay no-op and pending listeners keep accumulating.
      FirebaseLogger.getLogger().warn("Could not register Firebase Analytics listener; "
          + "a listener is already registered.");
    }
  }

  /* Registers the listener with AnalyticsConnector, falling back to the "crash" origin. */
  private static AnalyticsConnector.ListenerRegistration registerCrashlyticsListener(
      AnalyticsConnector analyticsConnector, AnalyticsListener analyticsListener) {
    // "clx" is tried first and "crash" only if that registration returns null; null from both is
    // returned to the caller.
    AnalyticsConnector.ListenerRegistration reg = analyticsConnector
        .registerListener("clx", analyticsListener);
    if (reg == null) {
      FirebaseLogger.getLogger().debug("Could not register AnalyticsConnectorListener with Crashlytics origin.");
      reg = analyticsConnector.registerListener("crash", analyticsListener);
      if (reg != null) {
        FirebaseLogger.getLogger().warn(
            "A new version of the Google Analytics for Firebase SDK is now available. For improved "
                + "performance and compatibility with Crashlytics, please update to the latest "
                + "version.");
      }
    }
    return reg;
  }

  /** Returns an EventForwarder that forwards events to the current delegate. */
  public EventForwarder getEventForwarder() {
    // The lambda calls back into the bridge, so a caller holding it picks up the real forwarder
    // after the swap.
    return (s, bundle) -> {
      forwardEvent(s, bundle);
    };
  }

  /**
   * Returns a ListenerRegistry that adds AnalyticsEventListeners to this bridge.
   */
  public ListenerRegistry getAnalyticsListener() {
    // Like getEventForwarder, this resolves the current registry on every call instead of
    // capturing it.
    return (eventListener) -> {
      addListener(eventListener);
    };
  }

  public AnalyticsBridge(
      ProviderBinding connector,
      ListenerRegistry listener,
      EventForwarder eventForwarder) {
    this.connector = connector;
    this.listener = listener;
    this.pendingListeners = new ArrayList<>();
    this.eventForwarder = eventForwarder;
    // Subscribes last, after every field the callback reads has been assigned.
    subscribeToConnector();
  }
}
