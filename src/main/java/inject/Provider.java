package inject;

/**
 * Supplies an instance on demand.
 */
public interface Provider<T> {
    T get();
}
