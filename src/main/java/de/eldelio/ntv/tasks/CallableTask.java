package de.eldelio.ntv.tasks;

import java.util.concurrent.Callable;

/**
 * Runs a callable in the background for its side effects; a failure is logged.
 */
public class CallableTask<T> extends AsyncCallableTask<Void, Void, T>
{
	public CallableTask(final Callable<T> callable)
	{
		super(callable);
	}
}
