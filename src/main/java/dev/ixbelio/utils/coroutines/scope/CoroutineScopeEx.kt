package dev.ixbelio.utils.coroutines.scope

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * A scope on one dispatcher with its own supervisor job, so a failing child does not cancel its
 * siblings; [name] names its coroutines.
 */
open class CoroutineScopeEx(
    name: String? = null,
    dispatcher: CoroutineDispatcher
) : CoroutineScope {

    override val coroutineContext: CoroutineContext =
        SupervisorJob() + dispatcher + CoroutineName(name ?: this::class.java.simpleName)
}

/** Runs its coroutines on the main thread. */
open class MainCoroutineScope(name: String? = null) : CoroutineScopeEx(name, Dispatchers.Main)

/** Runs its coroutines on the shared pool for CPU work. */
open class DefaultCoroutineScope(name: String? = null) : CoroutineScopeEx(name, Dispatchers.Default)

/** Runs its coroutines on the pool for blocking I/O. */
open class IoCoroutineScope(name: String? = null) : CoroutineScopeEx(name, Dispatchers.IO)
