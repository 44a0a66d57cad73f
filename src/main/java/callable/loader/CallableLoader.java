/*
 * Runs a Callable on a loader background thread and wraps its outcome, either a value or a thrown
 * exception, in a Result2 that is cached and redelivered. Every delivery goes through setResult,
 * which drops results once the loader is reset.
 */
package callable.loader;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.loader.content.AsyncTaskLoader;

import de.eldelio.ntv.callables.BenchmarkCallable;

import java.util.concurrent.Callable;

public class CallableLoader extends AsyncTaskLoader {

    private final Callable callable;
    private Result2 result = null;

    public CallableLoader(@NonNull Context context, Callable callable) {
        super(context);
        // Only this BenchmarkCallable wrapper is ever called, never the callable passed in
        // directly.
        this.callable = new BenchmarkCallable(callable);
    }

    public void setResult(Result2 result) {
        // Results arriving after a reset are discarded, so a stale load can neither refill the
        // cache nor reach the listener.
        if (isReset()) {
            return;
        }

        this.result = result;
        super.deliverResult(result);
    }

    @Override
    public Result2 loadInBackground() {
        Result2 result = new Result2();

        try {
            Object callResult = callable.call();
            result.setData(callResult);
        } catch (Exception e) {
            result.setError(e);
        }

        return result;
    }

    @Override
    public void deliverResult(Object result) {
        setResult((Result2) result);
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Cancels any load in progress before the cache is cleared, so the next start triggers a
        // fresh load.
        onStopLoading();
        result = null;
    }

    /**
     * If there is a cached result, deliver it right away.
     * A new load is started when there is no result yet or the content changed.
     * Loading happens in loadInBackground on a background thread.
     */
    @Override
    protected void onStartLoading() {
        Result2 cur = result;
        if(cur != null ) {
            setResult(cur);
        }

        // When a cached result exists, a new load runs only if the content changed.
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    /**
     * Carries the callable's return value or the exception it threw. Both are null when the
     * callable returned null.
     */
    public static class Result2 {
        private Exception error;
        private Object data;

        public Object getData() {
            return data;
        }

        public Exception getError() {
            return error;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public void setError(Exception error) {
            this.error = error;
        }
    }
}
