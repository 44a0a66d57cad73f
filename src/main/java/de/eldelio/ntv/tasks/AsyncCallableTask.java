package de.eldelio.ntv.tasks;

import android.os.AsyncTask;

import de.eldelio.ntv.logging.Log;
import de.eldelio.robotarms.util.Tag;

import java.util.concurrent.Callable;

/**
 * Runs a {@link Callable} in the background and hands its result to {@link #onSuccess} or the
 * exception it threw, unwrapped, to {@link #onError}, both on the main thread. A callable that
 * yields no result has failed too: {@link #onError} then gets null unless it threw.
 */
public class AsyncCallableTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{
	private final Callable<Result> callable;
	private Throwable error;

	public AsyncCallableTask(final Callable<Result> callable)
	{
		this.callable = callable;
	}

	@Override
	protected Result doInBackground(final Params... params)
	{
		try
		{
			return callable.call();
		}
		catch (Throwable t)
		{
			error = t;
			return null;
		}
	}

	@Override
	protected void onPostExecute(final Result result)
	{
		if (error != null || result == null)
		{
			onError(error);
		}
		else
		{
			onSuccess(result);
		}
	}

	protected void onSuccess(final Result result)
	{
	}

	protected void onError(final Throwable throwable)
	{
		if (throwable != null)
			Log.e(Tag.of(this), "task failed", throwable);
	}
}
