package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * The context a builder runs its block in: [context], named [name] if given, and with
 * [isSuperVisionEnabled] under a supervisor job (a child of the context's job), so a failing child
 * does not cancel the others. The builder completes that job once its coroutine is the job's child,
 * else the job stays active and the enclosing scope never completes.
 */
internal fun buildContext(
    context: CoroutineContext,
    name: String? = null,
    isSuperVisionEnabled: Boolean = false
): CoroutineContext {
    var result = context
    if (name != null) result += CoroutineName(name)
    if (isSuperVisionEnabled) result += SupervisorJob(context[Job])
    return result
}
