package de.eldelio.ntv.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import java.util.concurrent.Callable;

/**
 * Runs a Callable in a loader and keeps its outcome, the data or the exception, as an
 * {@link AsyncResult}, which a restarted screen gets again without a new load.
 */
public class StandardLoader<T> extends AsyncTaskLoader<StandardLoader.AsyncResult<T>> {

    /**
     * Outcome of one load: the data, or the exception that stopped it.
     */
    public static class AsyncResult<T> {
        private final T data;
        private final Exception exception;

        AsyncResult(final T data, final Exception exception) {
            this.data = data;
            this.exception = exception;
        }

        public T getData() {
            return data;
        }

        public Exception getException() {
            return exception;
        }
    }

    private final Callable<T> callable;
    private AsyncResult<T> result = null;

    public StandardLoader(final Context context, final Callable<T> callable) {
        super(context);
        this.callable = callable;
    }

    @Override
    public AsyncResult<T> loadInBackground() {
        try {
            return new AsyncResult<>(callable.call(), null);
        } catch (Exception e) {
            return new AsyncResult<>(null, e);
        }
    }

    @Override
    public void deliverResult(final AsyncResult<T> data) {
        if (isReset()) {
            return;
        }
        result = data;
        super.deliverResult(data);
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        result = null;
    }
}
