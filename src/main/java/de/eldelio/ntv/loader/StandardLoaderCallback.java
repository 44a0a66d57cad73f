/*
 * Adapts a Callable to the androidx loader callbacks: each loader it creates is a StandardLoader
 * that runs the callable, and the finished AsyncResult is handed on to the ResultLoaderCallback as
 * either data or an error.
 */
package de.eldelio.ntv.loader;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;

import de.eldelio.ntv.loader.StandardLoader.AsyncResult;

import java.util.concurrent.Callable;

public class StandardLoaderCallback<T> implements LoaderCallbacks<AsyncResult<T>> {
    private final ResultLoaderCallback<T> resultLoaderCallback;
    private final Callable<T> callable;
    private final Context context;

    public StandardLoaderCallback(Context context, Callable<T> callable, ResultLoaderCallback<T> resultLoaderCallback) {
        this.resultLoaderCallback = resultLoaderCallback;
        this.context = context;
        this.callable = callable;
    }

    /**
     * The id and args are ignored, so every loader made from this instance runs the same callable.
     */
    @Override
    public Loader<AsyncResult<T>> onCreateLoader(final int id, final Bundle args) {
        return new StandardLoader<>(context, callable);
    }

    @Override
    public void onLoadFinished(final Loader<AsyncResult<T>> loader, final AsyncResult<T> result) {
        // A non-null exception always goes to onError; otherwise getData is passed to onFinish,
        // whatever its value.
        final Exception e = result.getException();
        if (e == null) {
            resultLoaderCallback.onFinish(result.getData());
        } else {
            resultLoaderCallback.onError(e);
        }
    }


    @Override
    public void onLoaderReset(final Loader<AsyncResult<T>> loader) {
        // Nothing to do
    }
}
