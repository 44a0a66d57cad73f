/*
 * Base for the soccer push settings screens. It records feature usage on create and, on each
 * start, runs a loader that refreshes BraviToManager in the background and then calls
 * onDataUpdated so subclasses can redraw. A refresh request restarts a second loader and passes
 * the forced flag through. Failures are logged and still end in onDataUpdated, so lists leave
 * their loading state.
 */
package de.eldelio.ntv.main.preferences.bravito;

import android.os.Bundle;

import de.eldelio.ntv.help.mentor.Feature;
import de.eldelio.ntv.help.mentor.Mentor;
import de.eldelio.ntv.loader.ResultLoaderCallback;
import de.eldelio.ntv.loader.StandardLoaderCallback;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.main.BaseFragment;
import de.eldelio.ntv.notification.push2016.BraviToManager;

import java.util.concurrent.Callable;

@SuppressWarnings("ConstantConditions")
abstract class BraviToFragment extends BaseFragment {

    public static final String TAG = BraviToFragment.class.getSimpleName();

    /**
     * Manager instance taken once per fragment and shared with the loader callable.
     */
    protected final BraviToManager sportsPushManager = BraviToManager.get();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mentor.get().recordUsage(Feature.SOCCER_PUSH);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loader id 1 loads without forcing. initLoader reuses an existing loader with this id
        // rather than starting a new one.
        getLoaderManager().initLoader(1, null, createLoaderCallback(false));
    }

    /**
     * The callable runs the manager refresh off the main thread. Success goes to onDataUpdated and
     * an exception goes to onUpdateFailed.
     */
    public StandardLoaderCallback<Void> createLoaderCallback(final boolean forcedLoad) {
        return new StandardLoaderCallback<>(getActivity(), new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                sportsPushManager.refresh(forcedLoad);
                return null;
            }
        }, new ResultLoaderCallback<Void>() {
            @Override
            public void onFinish(Void result) {
                onDataUpdated();
            }

            @Override
            public void onError(Exception e) {
                onUpdateFailed(e);
            }
        });
    }

    /**
     * To be implemented by subclasses for syncing their data, if required.
     */
    protected void onDataUpdated() {
    }

    protected void onUpdateFailed(Exception e) {
        Log.w(TAG, "Update failed", e);
        // After logging, the failure takes the same path as a success, so subclasses reload
        // whatever data the manager holds.
        onDataUpdated();
    }

    @Override
    public void onRefresh(boolean forced) {
        // Id 2 keeps refresh runs apart from the start loader. restartLoader drops any earlier run
        // under this id.
        getLoaderManager().restartLoader(2, null, createLoaderCallback(forced));
    }

    @Override
    public boolean onBackPressed() {
        // Keep fallback as default. Sub classes may override this and either
        // return true or false depending on their own back stack situation.
        requireFragmentManager().popBackStack();
        return true;
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

}
