package listeners;

/**
 * Stands in while there is no analytics library; the listeners are kept elsewhere until it comes.
 */
public class NoOpListenerRegistry implements ListenerRegistry {
    @Override
    public void register(AnalyticsEventListener listener) {
    }
}
