package de.eldelio.ntv.tasks;

import android.os.AsyncTask;

import de.eldelio.ntv.logging.Log;
import de.eldelio.robotarms.util.Tag;

import java.util.concurrent.Callable;

/**
 * Computes a value in the background, either through {@link #doInBackground()} or a given
 * {@link Callable}. On the main thread a failure goes to {@link #onError(Throwable)}, a value to
 * {@link #onSuccess(Object)}, which hands it on to {@link #onResult(Object)}.
 */
public class BackgroundTask<T> extends AsyncTask<Void, Void, BackgroundTask.Result<T>>
{
	/**
	 * Outcome of one run: the value, or the error that stopped it.
	 */
	public static class Result<T>
	{
		private final T data;
		private final Throwable error;

		Result(final T data, final Throwable error)
		{
			this.data = data;
			this.error = error;
		}

		public T getData()
		{
			return data;
		}

		public Throwable getError()
		{
			return error;
		}
	}

	private final Callable<T> callable;

	public BackgroundTask()
	{
		this(null);
	}

	public BackgroundTask(final Callable<T> callable)
	{
		this.callable = callable;
	}

	/**
	 * Runs the callable; subclasses without one override this.
	 */
	protected T doInBackground() throws Exception
	{
		return callable.call();
	}

	@Override
	protected final Result<T> doInBackground(final Void... params)
	{
		try
		{
			return new Result<>(doInBackground(), null);
		}
		catch (Throwable t)
		{
			return new Result<>(null, t);
		}
	}

	@Override
	protected void onPostExecute(final Result<T> response)
	{
		if (response.error != null)
		{
			onError(response.error);
		}
		else
		{
			onSuccess(response.data);
		}
	}

	protected void onSuccess(final T result)
	{
		onResult(result);
	}

	protected void onResult(final T result)
	{
	}

	protected void onError(final Throwable t)
	{
		Log.e(Tag.of(this), "background task failed", t);
	}

	/**
	 * Starts the task on the serial executor, after the tasks started before it: their callers,
	 * such as the download manager, keep unguarded state.
	 */
	public BackgroundTask<T> start()
	{
		execute();
		return this;
	}
}
