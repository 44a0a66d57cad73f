package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

/*
 * The callbacks that the builder functions (executeExInlined, executeExInternalBlock,
 * executeExInternal, ...) hand to the blocks they run, as the compiled lambda classes of this
 * package receive them.
 */

/** The callbacks of executeExInlined. */
class ExecuteExInlined(
    val onCatch: suspend CoroutineScope.(Throwable) -> Unit,
    val onFinally: suspend CoroutineScope.() -> Unit
)

/** The callbacks of executeExInternalBlock. */
class ExecuteExInternalBlock(
    val onCatch: suspend CoroutineScope.(Throwable) -> Unit,
    val onFinally: suspend CoroutineScope.() -> Unit
)

/** The finally callback of executeExInternal with a timeout. */
class ExecuteExInternalTimeout2(
    val onFinally: suspend CoroutineScope.() -> Unit
)

/** The callbacks of executeExInternal with a timeout. */
class ExecuteExInternalTimeout3(
    val onCatch: suspend CoroutineScope.(Throwable) -> Unit,
    val onFinally: suspend CoroutineScope.() -> Unit
)

/** The callbacks of executeExInternal in compiled form: the last argument is the continuation. */
class ExecuteExInternalKt1(
    val onCatch: Function3<Any?, Any?, Any?, Any?>,
    val onFinally: Function2<Any?, Any?, Any?>
)

/** The callbacks of executeExInternalLoop in compiled form. */
class ExecuteExInternalKt11(
    val onCatch: Function3<Any?, Any?, Any?, Any?>,
    val onFinally: Function2<Any?, Any?, Any?>
)

/** The callbacks of the inlined executeExInternal in compiled form. */
class ExecuteExInternalKt6(
    val onCatchInlined: Function3<Any?, Any?, Any?, Any?>,
    val onFinallyInlined: Function2<Any?, Any?, Any?>
)
