package inject;

/**
 * A provider that may be bound later; listeners hear of the provider once it is bound.
 */
public interface ProviderBinding {

    interface ProviderListener {
        void onProvided(Provider provider);
    }

    /**
     * Calls the listener with the provider, at once when it is bound already, else once it is.
     */
    void addListener(ProviderListener listener);
}
