package de.eldelio.ntv.tasks;

import java.util.concurrent.Callable;

/**
 * Fetches an object in the background; subclasses take it in {@link #onSuccess(Object)}.
 */
public class FetchTask extends AsyncCallableTask<Void, Void, Object>
{
	public FetchTask(final Callable<?> callable)
	{
		super(callable::call);
	}
}
