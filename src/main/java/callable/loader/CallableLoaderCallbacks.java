/*
 * Connects a LoaderManager to CallableLoader: it creates a loader for the stored callable and
 * routes each finished Result2 to the listener's onError or onSuccess.
 */
package callable.loader;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.concurrent.Callable;

public class CallableLoaderCallbacks<T> implements LoaderManager.LoaderCallbacks {
    private final ResultCallback2 listener;
    private final Context context;
    private final Callable callable;

    public CallableLoaderCallbacks(Context context, Callable callable, ResultCallback2 listener) {
        this.listener = listener;
        this.context = context;
        this.callable = callable;
    }

    /**
     * Evaluate the Result of the loader execution.
     */
    public void dispatchResult(@NonNull Loader loader, CallableLoader.Result2 result) {
        Exception error = result.getError();
        // An error takes precedence. onSuccess receives the data, which may be null, only when no
        // exception was recorded.
        if (error != null) {
            listener.onError(error);
        } else {
            listener.onSuccess(result.getData());
        }
    }

    @NonNull
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // id and args are ignored, so every loader created here runs the same callable.
        return new CallableLoader(context, callable);
    }

    @Override
    public void onLoadFinished(@NonNull Loader loader, Object data) {
        // The cast relies on CallableLoader delivering only Result2 objects.
        dispatchResult(loader, (CallableLoader.Result2) data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {
        // nothing needs to be explicitly cleaned up here
    }
}
