/*
 * Tracks which activity is in the foreground by registering itself for the application's activity
 * lifecycle callbacks. Resume always makes an activity current. Start only does so when none is
 * current. Pause and stop clear the value only for the activity that is current. Each change is
 * pushed to every listener in the list.
 */
package de.eldelio.ntv.appframe;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.Nullable;

import de.syvovio.appframe.BaseActivityLifecycleCallbacks;

import java.util.ArrayList;
import java.util.List;

public class ActivityMonitor extends BaseActivityLifecycleCallbacks
{
	private final List<Listener> listeners = new ArrayList<>();
	private Activity currentActivity;

	public interface Listener
	{
		void onCurrentActivityChanged(@Nullable Activity activity);
	}

	public ActivityMonitor(Application application)
	{
		// Registration happens in the constructor, so tracking starts as soon as an instance
		// exists.
		application.registerActivityLifecycleCallbacks( this );
	}

	@Override
	public void onActivityStarted(Activity activity)
	{
		if ( currentActivity == null )
		{
			// go as fast as possible and do not revert pauses of other Activities
			// onActivityStopped will reset the value
			setCurrentActivity( activity );
		}
	}

	private void setCurrentActivity(@Nullable final Activity newCurrentActivity)
	{
		// The identity check suppresses repeat notifications; for example, start followed by
		// resume of the same activity A notifies listeners only once.
		if ( newCurrentActivity != currentActivity )
		{
			currentActivity = newCurrentActivity;
			for ( Listener listener : listeners )
			{
				listener.onCurrentActivityChanged( newCurrentActivity );
			}
		}
	}

	@Override
	public void onActivityResumed(Activity activity)
	{
		setCurrentActivity( activity );
	}

	@Override
	public void onActivityPaused(Activity activity)
	{
		// A late pause of A that arrives after B has resumed leaves B as current instead of
		// clearing it.
		if ( currentActivity == activity )
		{
			setCurrentActivity( null );
		}
	}

	@Override
	public void onActivityStopped(Activity activity)
	{
		// Stop reuses the pause rule, so an activity that is stopped without a matching pause
		// still gets cleared.
		onActivityPaused( activity );
	}

	@Nullable
	public Activity getCurrentActivity()
	{
		return currentActivity;
	}
}
