package de.eldelio.ntv.tasks;

import java.util.concurrent.Callable;

/**
 * An {@link AsyncCallableTask} for a loader callable that needs no parameters.
 */
public class LoaderTask<T> extends AsyncCallableTask<Void, Void, T>
{
	public LoaderTask(final Callable<T> callable)
	{
		super(callable);
	}
}
