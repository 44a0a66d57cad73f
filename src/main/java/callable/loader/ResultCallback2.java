/*
 * Receives a load outcome: the computed value on success, or the caught exception.
 */
package callable.loader;

public interface ResultCallback2<T> {
    void onSuccess(T result);
    void onError(Exception e);
}
