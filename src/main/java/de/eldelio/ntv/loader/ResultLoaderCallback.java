/*
 * Receives either the result or the exception of a finished load.
 */
package de.eldelio.ntv.loader;

public interface ResultLoaderCallback<T> {
    public void onFinish(T result);
    public void onError(Exception e);
}
