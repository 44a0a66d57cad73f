/*
 * Base for the soccer push settings screens. It takes the shared push manager from the
 * application, records feature usage on creation, and refreshes that manager in the background
 * through a loader. Success and failure both end in onDataUpdated, so subclasses redraw from
 * whatever the manager now holds.
 */
package bravito;

import android.os.Bundle;

import de.eldelio.ntv.help.mentor.Feature;
import de.eldelio.ntv.main.RubricFragment;
import de.eldelio.ntv.notification.push2016.BraviToManager;
import de.eldelio.ntv.refresh.Refreshable;

import java.util.concurrent.Callable;

import callable.loader.CallableLoaderCallbacks;
import callable.loader.ResultCallback2;
import logging.Logger;

abstract class BraviToBaseFragment extends RubricFragment implements Refreshable
{

	public static final String TAG = "f";

	protected BraviToManager getPushManager() {
		return requireNtvHandsetApplication().getSportsPushManager();
	}

	@Override
	public boolean onBackPressed() {
		requireFragmentManager().popBackStack();
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recordUsage(Feature.SOCCER_PUSH);
	}

	@Override
	public void onStart() {
		super.onStart();
		// initLoader with id 1 reuses a loader already kept under that id, so coming back to the
		// screen does not start a second non-forced refresh.
		getLoaderManager().initLoader(1, null, createUpdateLoader(false));
	}

	@Override
	public boolean isRefreshable() {
		return false;
	}

	@Override
	public void onMaybeForceRefresh( final boolean forceRefresh, boolean calledByTabChange )
	{
		// restartLoader drops any earlier loader with id 2 and starts a new refresh that carries
		// the force flag.
		getLoaderManager().restartLoader( 2, null, createUpdateLoader(forceRefresh) );
	}

	public CallableLoaderCallbacks createUpdateLoader(final boolean forceRefresh) {
		return new CallableLoaderCallbacks( getActivity(), new Callable() {
			@Override
			public Object call() throws java.lang.Exception {
				getPushManager().refresh( forceRefresh );
				return null;
			}
		}, new ResultCallback2() {
			@Override
			public void onSuccess(Object result) {
				onDataUpdated();
			}

			@Override
			public void onError(Exception e) {
				onUpdateFailed( e );
			}
		});
	}

	/**
	 * A failure is only logged; calling onDataUpdated still lets the screen leave its loading
	 * state.
	 */
	protected void onUpdateFailed(Exception e) {
		Logger.log( TAG, "Update failed", e );
		onDataUpdated();
	}

	protected abstract void onDataUpdated();
}
