/*
 * Maps each upstream value to an inner flow, cancelling the previous one, and emits a fallback
 * when upstream yields null.
 */
package de.syvovio.util.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest

inline fun <T, R> Flow<T?>.flatMapLatest(
    fallbackValue: R,
    crossinline transform: suspend (T) -> Flow<R>
) = transformLatest {
    when (it) {
        null -> emit(fallbackValue)
        else -> emitAll(transform(it))
    }
}

/**
 * Same, but inner flows may emit null and the fallback defaults to null.
 */
inline fun <T, R> Flow<T?>.flatMapLatestNullable(
    fallbackValue: R? = null,
    crossinline transform: suspend (T) -> Flow<R?>
) = transformLatest {
    when (it) {
        null -> emit(fallbackValue)
        else -> emitAll(transform(it))
    }
}
