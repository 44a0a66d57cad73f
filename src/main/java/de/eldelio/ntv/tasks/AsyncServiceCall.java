package de.eldelio.ntv.tasks;

import android.os.AsyncTask;

import de.eldelio.ntv.logging.Log;
import de.eldelio.robotarms.util.Tag;

/**
 * A service call that subclasses perform in {@link #doInBackground()}. Its value goes to
 * {@link #onSuccess(Object)}, an exception to {@link #onError(Throwable)}, on the main thread.
 */
public abstract class AsyncServiceCall<Params, Progress, Result> extends AsyncTask<Params, Progress, AsyncServiceCall.NestedResult<Result>>
{
	/**
	 * Value or error of one call.
	 */
	public static class NestedResult<R>
	{
		private final R data;
		private final Throwable error;

		NestedResult(final R data, final Throwable error)
		{
			this.data = data;
			this.error = error;
		}

		public R getData()
		{
			return data;
		}

		public Throwable getError()
		{
			return error;
		}
	}

	protected abstract Result doInBackground() throws Exception;

	@Override
	protected final NestedResult<Result> doInBackground(final Params... params)
	{
		try
		{
			return new NestedResult<>(doInBackground(), null);
		}
		catch (Throwable t)
		{
			return new NestedResult<>(null, t);
		}
	}

	@Override
	protected void onPostExecute(final NestedResult<Result> result)
	{
		if (result.error != null)
		{
			onError(result.error);
		}
		else
		{
			onSuccess(result.data);
		}
	}

	protected void onSuccess(final Result result)
	{
	}

	protected void onError(final Throwable ex)
	{
		Log.e(Tag.of(this), "service call failed", ex);
	}
}
