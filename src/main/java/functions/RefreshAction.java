package functions;

/**
 * Supplies a current value each time it is invoked, e.g. a label that changes with the state.
 */
public interface RefreshAction<R> {
    R invoke();
}
