package listeners;

/**
 * Takes the listeners for analytics events.
 */
public interface ListenerRegistry {
    void register(AnalyticsEventListener listener);
}
