package de.eldelio.ntv.tasks;

import java.util.concurrent.Callable;

/**
 * An {@link AsyncCallableTask} whose subclasses take the callable's result in
 * {@link #onSuccess(Object)}.
 */
public class ResultTask<Params, Progress, Result> extends AsyncCallableTask<Params, Progress, Result>
{
	public ResultTask(final Callable<Result> callable)
	{
		super(callable);
	}
}
