package de.eldelio.ntv.main.video

internal class CancelLoadHandler(
    private val task: VideoViewModel.LoadTask,
) : (Throwable?) -> Unit {

    /**
     * The cause argument is ignored; every invocation cancels the task the same way.
     */
    override operator fun invoke(e: Throwable?) { cancelLoad(e) }

    // Cancels the load task once the coroutine is cancelled
    private fun cancelLoad(e: Throwable?) = task.cancel(true)
}
